/*
 * Shows the opinion layout with a tinted status bar and a back button that closes the screen. On
 * KitKat and later, onCreate first makes the status bar translucent, then tints it with the
 * orange_top colour resource and wires the button.
 */
package com.eldabex.car.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.landelio.client.R;

public class PersonalOpinion extends Activity{

	private Button opinion_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_opinion);
        // The translucent status flag exists only from KitKat on, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
            setTranslucentStatus(true);  
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);  
        tintManager.setStatusBarTintEnabled(true);  
        //使用颜色资源  
        tintManager.setStatusBarTintResource(R.color.orange_top);
		init();
	}
		
	@SuppressLint("InlinedApi")
	private void setTranslucentStatus(boolean on){ 
	    Window win = getWindow();    
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	    WindowManager.LayoutParams winParams = win.getAttributes();    
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;    
	    if (on) {    
	      winParams.flags |= bits;    
	    } else {    
	      winParams.flags &= ~bits;    
	    }    
	    win.setAttributes(winParams);    
	  } 
	
	private void init() {
		opinion_back = (Button) findViewById(R.id.opinion_back);
		// The back button only calls finish; nothing is saved.
		opinion_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonalOpinion.this.finish();

			}
		});
	}
}
