package com.dratetor.react.component.navigation;

public final class R {
    private R() { }

    public static final class style {
        private style() {}

        public static int dialog_style = 2131296669;
    }
}
