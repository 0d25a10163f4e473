package binding;

/** The data-binding variable ids of the app's layouts (the binding compiler's BR). */
public class BindingBr {
  public static final int _all = 0;

  public static final int guidePage = 1;

  public static final int imageUrl = 2;

  public static final int newVersion = 3;

  public static final int pagName = 4;

  public static final int skipText = 5;

  public static final int viewModel = 6;
}
