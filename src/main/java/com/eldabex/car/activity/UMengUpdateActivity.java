/*
 * Shows a screen whose button asks the Umeng update service for a forced update check, over any
 * network type, not just Wi-Fi. Each click registers a listener before calling forceUpdate. That
 * listener shows a toast when the returned status is 1, which the code treats as "no update
 * available".
 */
package com.eldabex.car.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.landelio.client.R;

public class UMengUpdateActivity extends Activity {

    private Button chek_newest_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_umengupdate_personal);
        // With false, the update check is not limited to Wi-Fi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        init();
    }

    private void init() {
        chek_newest_version = (Button) findViewById(R.id.chek_newest_version);
        chek_newest_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set again on every click, just before forceUpdate, so the result
                // of each check reaches this screen.
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                        // 1：没有可用更新
                        if(updateStatus==1){
                            Toast.makeText(UMengUpdateActivity.this, "当前已经是最新版本", Toast.LENGTH_LONG).show();
                        }
                    }

                });
                UmengUpdateAgent.forceUpdate(UMengUpdateActivity.this);
            }
        });
    }
}
