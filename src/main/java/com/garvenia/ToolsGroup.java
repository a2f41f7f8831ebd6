package com.garvenia;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * Hosts the Tools tab as a stack of views in one ViewFlipper. Index 0 is always ToolsActivity, and
 * higher indexes are sub-screens pushed by its rows.
 */
public class ToolsGroup extends ActivityGroup {

	public static ToolsGroup toolsgroup;
	public ViewFlipper toolsflipper;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        // Child screens reach the flipper only through this static, so it must be assigned before
        // any of their click handlers run.
        toolsgroup = this;
 
        View view = getLocalActivityManager().startActivity("ToolsActivity", new Intent(this, ToolsActivity.class)
              .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
        
        toolsflipper = new  ViewFlipper(this);
        toolsflipper.addView(view);
        setContentView(toolsflipper); 
        
    }
	
	/**
	 * Back removes every child after the root and shows the root. Back with just the root finishes
	 * the group.
	 * Every key returns true, so none reaches the default handling.
	 */
	@Override      
	public boolean onKeyDown(int key_code, KeyEvent event){
	        
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	        	
	        	if(toolsgroup.toolsflipper.getChildCount() > 1){
	        		toolsgroup.toolsflipper.removeViews(1, toolsgroup.toolsflipper.getChildCount() - 1);
	        		toolsgroup.toolsflipper.setDisplayedChild(0);
	        	}
	        	else
	        	finish();
	        }
			return true;
	}

}
