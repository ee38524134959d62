/*
 * Read-only record of an action, holding an int code, a date string and an int amount. It is
 * tagged with type code 2, and toString renders the three fields as labelled lines.
 */
package com.d.analytics.event;

public class ActionData implements UploadData{
    private int actionCode;
    private String actionDate;
    private int actionAmount;
    public int getActionCode(){
        return actionCode;
    }
    public String getActionDate(){
        return actionDate;
    }

    @Override
    public int getType() {
        return 2;
    }

    public int getActionAmount(){
        return actionAmount;
    }

    @Override
    public String toString() {
        // The lines come in the order code, amount, date, and each ends with a newline. For
        // example, code 3 and amount 5 give "action code is: 3" then "action amount is: 5".
        StringBuilder result = new StringBuilder();
        result.append("action code is: ").append(getActionCode()).append("\naction amount is: ").append(getActionAmount()).append("\naction date is: ").append(getActionDate()).append("\n");

        return result.toString();
    }
}
