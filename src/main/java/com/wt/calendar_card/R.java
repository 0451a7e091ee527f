package com.wt.calendar_card;

public final class R {
    public static final class color {
        public static final int gray = 2131165221;
        public static final int green = 2131165223;
        public static final int grid_bg = 2131165219;
        public static final int grid_border = 2131165220;
        public static final int white = 2131165222;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230748;
        public static final int activity_vertical_margin = 2131230749;
        public static final int cell_width = 2131230750;
        public static final int imgSize = 2131230752;
        public static final int row_height = 2131230751;
    }

    public static final class drawable {
        public static final int calendar_line = 2130837665;
        public static final int calendar_logo_white = 2130837667;
        public static final int card_grid_bg = 2130837669;
        public static final int card_item_bg = 2130837670;
        public static final int cri_full = 2130837715;
        public static final int cri_full_green = 2130837717;
        public static final int ic_launcher = 2130837732;
    }

    public static final class id {
        public static final int cardDay1 = 2131427496;
        public static final int cardDay2 = 2131427497;
        public static final int cardDay3 = 2131427498;
        public static final int cardDay4 = 2131427499;
        public static final int cardDay5 = 2131427500;
        public static final int cardDay6 = 2131427501;
        public static final int cardDay7 = 2131427502;
        public static final int cardDays = 2131427495;
        public static final int cardGrid = 2131427504;
        public static final int cardTitle = 2131427494;
        public static final int tlTitle = 2131427493;
        public static final int vLine = 2131427503;
    }

    public static final class layout {
        public static final int card_cell = 2130903074;
        public static final int card_item_simple = 2130903075;
        public static final int card_row = 2130903076;
        public static final int card_view = 2130903077;
    }

    public static final class string {
        public static final int app_name = 2131099786;
        public static final int tap = 2131099930;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296290;
        public static final int AppTheme = 2131296291;
        public static final int CalendarCard = 2131296293;
        public static final int CalendarCard_Cell = 2131296299;
        public static final int CalendarCard_Day = 2131296295;
        public static final int CalendarCard_Days = 2131296296;
        public static final int CalendarCard_Grid = 2131296298;
        public static final int CalendarCard_Root = 2131296294;
        public static final int CalendarCard_Title = 2131296297;
    }
}
