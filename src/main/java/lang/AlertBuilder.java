/*
 * Builds AlertDialogs as Album instances instead of the platform dialog class. AlertDialog.Builder
 * first collects its settings as usual, then create copies them into the Album through reflection
 * on the builder's private P field and the dialog's mAlert field. If any reflective step throws,
 * create falls back to super.create(), which only knows the context passed to the super
 * constructor and so never sees the stored theme.
 */
package lang;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AlertBuilder extends AlertDialog.Builder {
	/**
	 * -1 means no theme was given, so create uses Album's context-only constructor.
	 */
	private int theme = -1;
	
	public AlertBuilder(Context context) {
		super(context);
	}
	
	public AlertBuilder(Context context, int theme) {
		super(context);
		this.theme = theme;
	}
	
	@Override
	public AlertDialog create() {
		AlertDialog dialog = null;
		try {
			Class<?> clazz = AlertDialog.Builder.class;
			Field fd = clazz.getDeclaredField("P");
			fd.setAccessible(true);
			Object P = fd.get(this);// 获取类属性 P
			
			Class<?> clsP = P.getClass();
			fd = clsP.getDeclaredField("mContext");
			fd.setAccessible(true);
			Object context = fd.get(P);// 获取P的上下文
			
			// The Album is built from the context stored inside P, not from a context held here.
			if (-1 == theme) {
				dialog = new Album((Context)context);
			} else {
				dialog = new Album((Context)context, theme);
			}
			
			clazz = AlertDialog.class;
			fd = clazz.getDeclaredField("mAlert");
			fd.setAccessible(true);
			Object mAlert = fd.get(dialog);
			
			// getMethod matches parameter types exactly, so a mismatch with mAlert's runtime class
			// throws and sends control to the fallback.
			Method m = clsP.getMethod("apply", mAlert.getClass());
			m.invoke(P, mAlert);//更新Alert对话框
			
			boolean cancelable = (Boolean) field(P, "mCancelable");
			dialog.setCancelable(cancelable);
			// Touch-outside cancelling is switched on only for cancelable dialogs, so a
			// non-cancelable dialog stays open on outside taps.
			if (cancelable) {
				dialog.setCanceledOnTouchOutside(true);
			}
			dialog.setOnCancelListener((DialogInterface.OnCancelListener) field(P, "mOnCancelListener"));
			dialog.setOnDismissListener((DialogInterface.OnDismissListener) field(P, "mOnDismissListener"));
			DialogInterface.OnKeyListener keyListener = (DialogInterface.OnKeyListener) field(P, "mOnKeyListener");
			if (keyListener != null) {
				dialog.setOnKeyListener(keyListener);
			}
		} catch (Exception e) {
			dialog = super.create();
		}
		return dialog;
	}
	
	private static Object field(Object obj, String name) throws Exception {
		Field f = obj.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(obj);
	}
}
