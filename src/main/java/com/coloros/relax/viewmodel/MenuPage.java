/*
 * Three pages of the menu, held by RelaxViewModel's menuPage.
 */
package com.coloros.relax.viewmodel;

public enum MenuPage {
   MENU,
   SETTING,
   ABOUT;
}
