package cn.org.obsavio.sdk;

/**
 * 资源文件标识符标头
 * 
 */
public final class R {

  public static final class attr {
  }

  public static final class drawable {
    public static int launcher_icon=0x7f020000;
    public static int share_via_barcode=0x7f020001;
    public static int shopper_icon=0x7f020002;
  }

  public static final class id {
    public static int main_btn_generate=0x7f050004;
    public static int main_btn_scan=0x7f050001;
    public static int main_et_result=0x7f050003;
    public static int main_iv_img=0x7f050005;
    public static int main_sp_type=0x7f050002;
    public static int preview_view=0x7f050006;
    public static int status_view=0x7f050008;
    public static int textView1=0x7f050000;
    public static int viewfinder_view=0x7f050007;
  }

  public static final class layout {
    public static int activity_main=0x7f030000;
    public static int activity_scan=0x7f030001;
  }

  public static final class raw {
    public static int beep=0x7f040000;
  }
}
