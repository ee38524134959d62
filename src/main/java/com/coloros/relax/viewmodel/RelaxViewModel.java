/*
 * Holds shared screen state as LiveData for the views that observe this ViewModel: drawer and
 * panel states, menu page, scrolling, volume, loading and refresh flags, and Listen-screen layout
 * values. Nothing here computes or validates a value. Each getter returns the holder itself, so
 * any caller can set a value and every observer of that holder receives it. Every holder starts
 * with no value, so getValue returns null until something is set.
 */
package com.coloros.relax.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public final class RelaxViewModel extends AndroidViewModel {
   private MutableLiveData<AssistViewStatus> assistStatus = new MutableLiveData();
   private MutableLiveData<BackAction> backAction = new MutableLiveData();
   private final MutableLiveData<Integer> count;
   private final MutableLiveData<Boolean> dismissed;
   private MutableLiveData<DrawerState> drawerState;
   private MutableLiveData<Boolean> enabled;
   private final MutableLiveData<Boolean> expanded;
   private MutableLiveData<FollowMode> followMode;
   private final MutableLiveData<RelaxItemType> itemType;
   private final MutableLiveData<Boolean> loading;
   private MutableLiveData<MenuPage> menuPage;
   private MutableLiveData<PositionInfo> positionInfo;
   private final MutableLiveData<Boolean> refreshing;
   private MutableLiveData<ScrollDirection> scrollDirection;
   private MutableLiveData<Boolean> visible;
   private MutableLiveData<Integer> volume;

   /**
    * AndroidViewModel keeps the Application passed here; field initializers written at their
    * declarations run before this body, so all holders exist once construction ends.
    */
   public RelaxViewModel(Application application) {
      super(application);
      this.positionInfo = new MutableLiveData();
      this.visible = new MutableLiveData();
      this.menuPage = new MutableLiveData();
      this.followMode = new MutableLiveData();
      this.volume = new MutableLiveData();
      this.scrollDirection = new MutableLiveData();
      this.drawerState = new MutableLiveData();
      this.enabled = new MutableLiveData();
      this.itemType = new MutableLiveData();
      this.loading = new MutableLiveData();
      this.expanded = new MutableLiveData();
      this.refreshing = new MutableLiveData();
      this.count = new MutableLiveData();
      this.dismissed = new MutableLiveData();
   }

   /**
    * setValue must be called on the main thread; other threads use postValue, which delivers later
    * on the main thread and keeps only the last of several posts made before delivery.
    */
   public final MutableLiveData<PositionInfo> getPositionInfo() {
      return this.positionInfo;
   }

   public final MutableLiveData<Boolean> getVisible() {
      return this.visible;
   }

   public final MutableLiveData<MenuPage> getMenuPage() {
      return this.menuPage;
   }

   public final MutableLiveData<FollowMode> getFollowMode() {
      return this.followMode;
   }

   /**
    * No range check is applied here; any Integer a caller sets reaches the observers unchanged.
    */
   public final MutableLiveData<Integer> getVolume() {
      return this.volume;
   }

   public final MutableLiveData<ScrollDirection> getScrollDirection() {
      return this.scrollDirection;
   }

   public final MutableLiveData<DrawerState> getDrawerState() {
      return this.drawerState;
   }

   /**
    * AssistViewStatus is immutable, so changing one drawer state means setting a new object that
    * carries both states.
    */
   public final MutableLiveData<AssistViewStatus> getAssistStatus() {
      return this.assistStatus;
   }

   public final MutableLiveData<Boolean> getEnabled() {
      return this.enabled;
   }

   /**
    * Observers may receive either an EffectType or a TabType value.
    */
   public final MutableLiveData<RelaxItemType> getItemType() {
      return this.itemType;
   }

   public final MutableLiveData<Boolean> getLoading() {
      return this.loading;
   }

   public final MutableLiveData<BackAction> getBackAction() {
      return this.backAction;
   }

   public final MutableLiveData<Boolean> getExpanded() {
      return this.expanded;
   }

   public final MutableLiveData<Boolean> getRefreshing() {
      return this.refreshing;
   }

   public final MutableLiveData<Integer> getCount() {
      return this.count;
   }

   public final MutableLiveData<Boolean> getDismissed() {
      return this.dismissed;
   }

   // listen screen state
   /** Bottom of the Listen screen's title texts: the time picker opens on a touch above it. */
   private final MutableLiveData<Integer> listenTouchTop = new MutableLiveData();
   /** Posted once the Listen screen has laid out the name of a new scene. */
   private final MutableLiveData<Boolean> listenTitleLayoutDone = new MutableLiveData();

   public final MutableLiveData<Integer> getListenTouchTop() {
      return this.listenTouchTop;
   }

   /**
    * LiveData keeps its last value, so an observer that subscribes later still receives the last
    * true or false posted here.
    */
   public final MutableLiveData<Boolean> getListenTitleLayoutDone() {
      return this.listenTitleLayoutDone;
   }

   // main screen state
   /** Height of the more panel that shows at the bottom while it is closed. */
   private final MutableLiveData<Integer> morePeekHeight = new MutableLiveData();
   /** Posted to put the content's animated children back to their recorded places. */
   private final MutableLiveData<Boolean> contentReset = new MutableLiveData();

   public final MutableLiveData<Integer> getMorePeekHeight() {
      return this.morePeekHeight;
   }

   /**
    * As with listenTitleLayoutDone, a late observer receives the last value, so a reset posted
    * earlier is delivered again on subscription.
    */
   public final MutableLiveData<Boolean> getContentReset() {
      return this.contentReset;
   }
}
