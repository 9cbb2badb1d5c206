package ain.nearplus.wifihill;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An alert dialog whose single "OK" button dismisses it.
 */
public class MessageBox extends AlertDialog {

   public MessageBox(Context ctx) {
      super(ctx);
      
      //이렇게 setButton을 메소드를 사용하는 방법도...
      setButton("OK", new OnClickListener(){
               public void onClick(DialogInterface dialog, int whichButton) {
                  dismiss();
               }});
   }
   
   /**
    * 매번 MessageBox를 사용할 때마다 메시지를 바꾸려면 이정도의 기능추가는 해주는게
    * 좋을것 같습니다.
    * @param ctx
    * @param msg
    */
   public static void show(Context ctx, CharSequence msg) {
      // Each call builds and shows a new dialog, so repeated calls stack separate dialogs.
      MessageBox box = new MessageBox(ctx);
      box.setMessage(msg);
      box.show();
   }

   /**
    * A worker thread's last step: closes the progress dialog and hands its result to onResult on
    * the main thread. Cancel only closes the dialog while the request goes on, so the result is
    * still handed on then, unless the screen is closing.
    */
   public static void dismissProgress(final Activity activity, final ProgressDialog progress,
         final DialogInterface.OnDismissListener onResult) {
      activity.runOnUiThread(new Runnable() {
         public void run() {
            if (progress.isShowing() || !activity.isFinishing()) {
               progress.dismiss();
               onResult.onDismiss(progress);
            }
         }
      });
   }
}
