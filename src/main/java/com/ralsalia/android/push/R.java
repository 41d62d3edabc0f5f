package com.ralsalia.android.push;

public final class R {

  private R() {}

  public static final class style {

    private style() {}

    public static final int MyDialogStyle = 0x7f0e00cc;
  }

  public static final class layout {

    private layout() {}

    public static final int jpush_popwin_layout = 0x7f0b0030;

    public static final int jpush_webview_layout = 0x7f0b0031;
  }

  public static final class id {

    private id() {}

    public static final int actionbarLayoutId = 0x7f080018;

    public static final int fullWebView = 0x7f08004d;

    public static final int imgRichpushBtnBack = 0x7f080058;

    public static final int imgView = 0x7f080059;

    public static final int popLayoutId = 0x7f08007a;

    public static final int pushPrograssBar = 0x7f08007d;

    public static final int rlRichpushTitleBar = 0x7f080082;

    public static final int tvRichpushTitle = 0x7f0800c5;

    public static final int wvPopwin = 0x7f0800d1;
  }

  public static final class drawable {

    private drawable() {}

    public static final int jpush_ic_richpush_actionbar_back = 0x7f070072;

    public static final int jpush_ic_richpush_actionbar_divider = 0x7f070073;

    public static final int jpush_richpush_btn_selector = 0x7f070074;

    public static final int jpush_richpush_progressbar = 0x7f070075;
  }
}
