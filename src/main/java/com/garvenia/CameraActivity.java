/*
 * Keeps one picture per "type" extra as type.jpg in the app's internal files directory and shows
 * it, or shows an empty-state panel with a prompt built from "title_value" when no file exists.
 * The pick button clears and recycles the shown bitmap, then asks any image-content provider for a
 * picture. The result is resolved to a file path or a stream, decoded at a quarter of its size,
 * stretched to the screen's pixel size and written over type.jpg at JPEG quality 100. After a
 * gallery result the file is read back and displayed, so the file on disk decides what the view
 * shows.
 */
package com.garvenia;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

 public class CameraActivity extends Activity {

	private static final int CAMERA_PIC_REQUEST = 1337;
	private static final int CAMERA_TAKE_REQUEST=1336;
	private Button pickphoto;
	ImageView image;
	Bitmap mBitmap;
	RelativeLayout camera_empty;
	TextView camera_emptytext;
	TextView title;
	String title_value;
	String type;

	@Override
	public void onCreate(Bundle icicle) {
		
		super.onCreate(icicle);
	    setContentView(R.layout.camera_layout);
	    // getExtras returns null when the starting intent had no extras, so callers must supply
	    // both "type" and "title_value".
	    Bundle bundle=this.getIntent().getExtras();
	    
	    type=bundle.getString("type");
	    title_value=bundle.getString("title_value");
		
	    camera_empty=(RelativeLayout)findViewById(R.id.camera_empty);
	    title=(TextView)findViewById(R.id.title);
		title.setText(title_value);
	    camera_emptytext=(TextView)findViewById(R.id.camera_emptytext);
	    camera_emptytext.setText("Save a copy of your "+title_value+" here");
	    image=(ImageView)findViewById(R.id.passportimage);
	    
	    System.gc();
		
		String fileName=type+".jpg";
         
        if (fileName != null && !fileName.equals("")) {
            // get filepath from internal memory
            image.setVisibility(View.VISIBLE);
            camera_empty.setVisibility(View.GONE);
            File file = new File(getFilesDir().getAbsolutePath() + "/" + type+".jpg");
            // A missing file, as on the first visit for a type, swaps back to the empty-state
            // panel.
            if (file.exists()) {

            	
            	mBitmap=BitmapFactory.decodeFile(getFilesDir().getAbsolutePath()+"/"+type+".jpg");
            	image.setImageBitmap(mBitmap);

            } else {

                image.setVisibility(View.GONE);
                camera_empty.setVisibility(View.VISIBLE);
            }

        } 
        else {
            // set default image as placeholder
            image.setVisibility(View.GONE);
            camera_empty.setVisibility(View.VISIBLE);
           

        }
        pickphoto=(Button)findViewById(R.id.pickphoto);
        pickphoto.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            	photoPickerIntent.setType("image/*");
            	// The view is cleared before the bitmap is recycled so it never draws a recycled
            	// bitmap while the picker is in front.
            	image.setImageBitmap(null);
            	if(mBitmap!=null){
            		mBitmap.recycle();
            	}
            	startActivityForResult(photoPickerIntent, CAMERA_TAKE_REQUEST);
            }
        });
	    
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAMERA_PIC_REQUEST) {
			if(data!=null && resultCode!=RESULT_CANCELED){
	            // Expects a Bitmap under the "data" extra; it is written to type.jpg and then set
	            // as the image view's background from that file.
	            Bitmap thumbnail = (Bitmap) data.getExtras().get("data"); 
	           
	               try { 
	            	   FileOutputStream out = new FileOutputStream(getFilesDir().getAbsolutePath()+"/"+type+".jpg"); 
	                   thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out); 
	                 
	                  Drawable d = Drawable.createFromPath(getFilesDir().getAbsolutePath()+"/"+type+".jpg");
		            	image.setBackgroundDrawable(d);
	               } 
	               catch (Exception e) { 
	                  e.printStackTrace(); 
	               }
	   		}
			}
		
		// Only RESULT_OK decodes a new picture; a cancelled pick skips straight to reloading
		// whatever type.jpg already holds.
		if (requestCode == CAMERA_TAKE_REQUEST) {
			
	        if (resultCode == Activity.RESULT_OK) {
	      
	            // The gallery result URI is resolved to a file path through the MediaStore DATA
	            // column. The first row of that query is taken; with no row or no path the picture
	            // is read through the content resolver.
	            Uri selectedImageUri = data.getData();

	            String[] projection = { MediaStore.Images.Media.DATA };
	            Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
	            // getColumnIndexOrThrow raises IllegalArgumentException if the provider's result
	            // lacks the DATA column, which ends the callback before any decode.
	            int column_index = cursor
	            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	            String selectedImagePath = cursor.moveToFirst() ? cursor.getString(column_index) : null;
	            cursor.close();
	          
	            
	            BitmapFactory.Options opts = new BitmapFactory.Options();
	            
	            DisplayMetrics displaymetrics = new DisplayMetrics();
	            
	          
	            
	        	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	        	int ht = displaymetrics.heightPixels;
	        	int wt = displaymetrics.widthPixels;
	        	
	        	opts.inScaled=true;
	        	// inSampleSize 4 keeps every fourth pixel in each direction, so a 2000x1600 photo
	        	// comes out about 500x400, a sixteenth of the memory.
	        	opts.inSampleSize=4;
	        	opts.outHeight = ht;
	        	opts.outWidth = wt;
	          
	        	Bitmap picked = selectedImagePath == null ? null : BitmapFactory.decodeFile(selectedImagePath, opts);
	        	try {
	        		if (picked == null) picked = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImageUri), null, opts);
	        	} catch (FileNotFoundException e) {
	        		e.printStackTrace();
	        	}
	        	// Nothing that can be read as a picture leaves the stored one as it is.
	        	if (picked != null) {
	        	if(mBitmap!=null){
	        		mBitmap.recycle();
	        	}
	            // The picture is stretched to exactly the screen's width and height without
	            // keeping its aspect ratio; on a 480x800 screen that 500x400 image becomes
	            // 480x800, with filtering off.
	            mBitmap= Bitmap.createScaledBitmap(picked, wt, ht, false);
	            
	            	 image.setVisibility(View.VISIBLE);
		             camera_empty.setVisibility(View.GONE);
	           
	            	try {
		            	    FileOutputStream out = new FileOutputStream(getFilesDir().getAbsolutePath()+"/"+type+".jpg"); 
		            	    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out); 
		            	    out.close();
		            	    // This bitmap is recycled once written; mBitmap is reassigned from the
		            	    // new file below, so the view never shows the recycled one.
		            	    mBitmap.recycle();
		            	    
		            	  
		            	   
	            	}catch (IOException e){
	            		e.printStackTrace();
	            		}
	        	}
	            	}
	            
	        // Runs for every result of the pick request, whatever its code, refreshing the view
	        // from the stored file.
	        String fileName=type+".jpg";
	         
	        if (fileName != null && !fileName.equals("")) {

	            // get filepath from internal memory
	            image.setVisibility(View.VISIBLE);
	            camera_empty.setVisibility(View.GONE);
	            File file = new File(getFilesDir().getAbsolutePath() + "/" + type+".jpg");
	            if (file.exists()) {

	            	mBitmap=BitmapFactory.decodeFile(getFilesDir().getAbsolutePath()+"/"+type+".jpg");
	            	image.setImageBitmap(mBitmap);

	            } else {

	                image.setVisibility(View.GONE);
	                camera_empty.setVisibility(View.VISIBLE);
	            }

	        } 
					 
		}
	    
	}
	
		/**
		 * Picks a power-of-two sample size by halving both dimensions until the next halving would
		 * put either below 70 pixels, then decodes at that size; returns null when the file cannot
		 * be opened.
		 */
		private Bitmap decodeFile(File f) {
		    Bitmap b = null;
		    int IMAGE_MAX_SIZE=70; 

		    //Decode image size
		    BitmapFactory.Options o = new BitmapFactory.Options();
		    // The first pass reads only the header, so outWidth and outHeight are filled without
		    // allocating pixels.
		    o.inJustDecodeBounds = true;

		    FileInputStream fis = null;
		    try {
		        fis = new FileInputStream(f);
		       BitmapFactory.decodeStream(fis, null, o);

		        int scale = 1;
		        
		        int width_tmp = o.outWidth
		        ,height_tmp = o.outHeight;
		        // For a 1000x800 image, 500x400, 250x200 and 125x100 give scale 8; the next
		        // halving gives 62, under 70, so it stops and decodes near 125x100. A header that
		        // fails to decode leaves both sizes at -1, which breaks at once with scale 1.
		        while(true){
		            if(width_tmp/2 < IMAGE_MAX_SIZE || height_tmp/2 < IMAGE_MAX_SIZE){
		                break;
		            }
		            width_tmp /= 2;
		            height_tmp /= 2;
		            scale *= 2;
		        }


		        //Decode with inSampleSize
		        BitmapFactory.Options o2 = new BitmapFactory.Options();
		        o2.inSampleSize = scale;
		        // A new stream is opened because the bounds pass has consumed the first one.
		        fis = new FileInputStream(f);
		        b = BitmapFactory.decodeStream(fis, null, o2);
		    } catch (FileNotFoundException e) {
		    }
		    return b;
		}
		
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the pixel memory of the last bitmap loaded from type.jpg when the screen goes.
		if(mBitmap!=null)
			mBitmap.recycle();
		
	
		
	}
	}
