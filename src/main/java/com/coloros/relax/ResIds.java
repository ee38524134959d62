package com.coloros.relax;

/**
 * Resource ids that the statement dialogs name through this holder instead of R.
 */
public final class ResIds {
    private ResIds() {
    }

    public static final class id {
        public static final int message = R.id.message;
        public static final int state_agree = R.id.state_agree;
        public static final int state_content = R.id.state_content;
        public static final int state_exit = R.id.state_exit;
    }
}
