/*
 * Receives calls from JavaScript in a WebView and acts on them using the context, product id and
 * script given at construction. Each call is decoded through JSICommand and then run on the UI
 * thread.
 */
package com.telmelix.android.user.ui.base.listener;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.telmelix.android.user.misc.util.ScriptUtils;
import com.telmelix.android.user.model.db.DBScriptModel;
import com.telmelix.android.user.ui.utils.ViewUtils;

public class JSIScriptResponse {

    private Context context;
    private int productId;
    private DBScriptModel script;

    public JSIScriptResponse(Context context, int productId, DBScriptModel script) {
        this.context = context;
        this.productId = productId;
        this.script = script;
    }

    @JavascriptInterface
    public void execute(String command, String data) {

        // WebView does not call @JavascriptInterface methods on the main thread, so the Toast and
        // the submission are posted to the UI thread.
        ViewUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                JSICommand jsiCommand = JSICommand.getByCommand(command);
                // NA and any other command match no case and are ignored. Data is passed along
                // unchanged.
                switch (jsiCommand) {
                    case TOAST:
                        Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
                        break;
                    case SCRIPT_RESPONSE:
                        ScriptUtils.submitScriptResponse(context, productId, script, data);
                        break;
                }
            }
        });
    }
}
