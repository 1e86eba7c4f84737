/*
 * Exposes a call method to page scripts that opens the phone dialer with the given number. The
 * dial runs on the supplied handler's thread. If starting it throws, a message to mHandler shows a
 * toast saying the system forbids the feature.
 */
package cn.com.mirarex.android.navidog3x.navidogbrowse;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class CallPhoneJavaScript {
	private Context context;
	//创建Handler 
    private Handler handler = null;
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            Toast.makeText(context, "系统禁止此功能", Toast.LENGTH_SHORT).show();
        }

    };
    public CallPhoneJavaScript(Context c, Handler handler){
    	this.context = c;
        this.handler = handler;
    }

    @JavascriptInterface
    public void call(final String phone){
    	handler.post(new Runnable() {
            public void run() {
            	try{
    				    // ACTION_DIAL only fills the number into the dialer; the user still places
    				    // the call.
    				    context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)));
    		        } catch (Exception e) {
    		        	e.printStackTrace();
    		        	mHandler.sendEmptyMessage(1);
    		        	return;
    		        }
        }});
	}

}
