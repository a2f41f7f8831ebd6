/*
 * Hosts a flight, hotel or car result list, chosen by the "fromclass" extra, inside a ViewFlipper
 * whose first child is that list activity's window and whose later children are extra pages added
 * elsewhere. A hierarchy listener on the flipper builds a footer button for each added page
 * through addIcon and caps the flipper at six children, while the close button and its confirm
 * dialog remove the shown page. Checked row indices in checkeditems are reached through the static
 * lgroup. The offers button replays them one by one through the list class, then clears them and
 * asks refreshhandler to redraw the list. The static fields point at the latest instance, so
 * onCreate must run before the static helpers are used.
 */
package com.garvenia;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import java.util.ArrayList;

public class ListGroup extends ActivityGroup {

	 /**
	  * Which list this group hosts: "Flight", "Hotels" or "Cars", always compared ignoring case.
	  */
	 String fromclass;
	 Bundle extras;
	 View v;
	 /**
	  * Footer button that asks to close the shown page; it is turned on when an extra page is
	  * added or picked, and hidden again after a close.
	  */
	 public static Button close;
	 LinearLayout footer_layout;
	 AlertDialog.Builder builder;
	 /**
	  * Child 0 is the main list, with id 0 and tag fromclass. Every later child's id and tag must
	  * equal those of its footer button, since buttons and pages are paired only through them.
	  */
	 public static ViewFlipper lflipper;
	 /**
	  * Set to the running instance in onCreate; the dialog, addIcon and the static helpers all go
	  * through it.
	  */
	 public static ListGroup lgroup;
	 View view;
	 /**
	  * Id passed to showDialog and onCreateDialog for the close-page confirmation.
	  */
	 private static final int DIALOG_YES_NO_MESSAGE = 1;
	 /**
	  * Row indices checked for the offers request. addcheckeditems appends without a duplicate
	  * check, while the preselection code checks contains first.
	  */
	 ArrayList<Integer> checkeditems = new ArrayList<Integer>();
	 /**
	  * Set true while the main list is the only page and the offers button is shown;
	  * refreshhandler clears it before each redraw.
	  */
	 public static boolean checkvisible;
	 /**
	  * Sends offer requests for every checked row; addIcon hides it when an extra page arrives,
	  * and the close dialog shows it again once only the main list is left.
	  */
	 Button mul_offers;
	 
	    // Create the Handler object (on the main thread by default)
	    private final Handler refreshhandler = new Handler() {
	        // Define how to handle any messages sent to this Handler.
	        @Override
	        public void handleMessage(Message msg) {
	            // process incoming messages here
	        	checkvisible = false;
	        	// refreshview is called on a new object of the hosted list class, and the flipper
	        	// is not touched; an unmatched fromclass redraws nothing.
	        	if (fromclass.equalsIgnoreCase("Flight")) {
	        		FlightList fobj = new FlightList();
	        		fobj.refreshview();
				} else if (fromclass.equalsIgnoreCase("Hotels")) {
					HotelList hotobj = new HotelList();
					hotobj.refreshview();
				} else if (fromclass.equalsIgnoreCase("Cars")) {
					CarList carobj = new CarList();
					carobj.refreshview();
				}		        	
	        }
	    };
	 
	  
	  /**
	   * Both dialog buttons call removeDialog, so this runs again on every showDialog and the
	   * message always names the tag of the page shown at that moment. Any other id yields null.
	   */
	  protected Dialog onCreateDialog(int id) {
		  	Dialog dialog = null;
	        switch(id) {
	        case DIALOG_YES_NO_MESSAGE:	            
	        	dialog = new AlertDialog.Builder(lgroup)
	            .setIcon(R.drawable.alert_dialog_icon)
	            .setTitle("Limit of five views")
	            .setMessage("This will close the "+lflipper.getCurrentView().getTag()+" tab")
	            .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                    /* User clicked Cancel */
	            		ListGroup.this.removeDialog(DIALOG_YES_NO_MESSAGE);	                
	                }
	                })
	            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                    /* User clicked OK: close the current tab */
		            	 Button b = (Button)findViewById(lflipper.getCurrentView().getId()); 
		            	 // The footer button is looked up by the shown child's id before that
		            	 // child is removed. Its id is then set to -1 so a later lookup by that id
		            	 // cannot return the hidden button.
		            	 lflipper.removeView(lflipper.getCurrentView());		            	 
		            	 b.setVisibility(View.GONE);
		            	 b.setId(-1);
		            	 // Going back to child 0 and hiding close means the main list is never
		            	 // offered for removal.
		            	 lflipper.setDisplayedChild(0);
		            	 close.setVisibility(View.GONE);
	            		 ListGroup.this.removeDialog(DIALOG_YES_NO_MESSAGE);	                
	            		 // Counted after the removal. Example: main list plus one page, closing
	            		 // that page leaves 1, so the favourites are preselected again.
	            		 int child_count = lflipper.getChildCount();
	            		 // Exceptions here are caught and dropped; one thrown before refreshview
	            		 // skips that refresh, and rows already added stay in checkeditems.
	            		 try {
		            		 // Only the main list is left: preselect the favourites again
		            		 if (child_count == 1) {	            			 
		            			 SharedPreferences mypref = getSharedPreferences("preference", MODE_PRIVATE);		            			 		    		
									// addIcon hid this button when the first extra page was added.
									mul_offers.setVisibility(View.VISIBLE);
									checkvisible = true;
					        		if (fromclass.equalsIgnoreCase("Flight")) {
					        			// The first bestfareselection rows are checked first; the
					        			// default of 0 checks none. For favourites, "0" means
					        			// unset, and each one is added only if its code is in the
					        			// list, its row is not already checked and fewer than five
					        			// rows are.
					        			for(int l=0;l<mypref.getInt("bestfareselection",0);l++){
					        				lgroup.checkeditems.add(l);
										}
					        			if(lgroup.checkeditems.size()<=4 && !mypref.getString("favouriteairline1", "0").equals("0") && FlightList.countrcodes.contains(mypref.getString("favouriteairline1", "0"))){
					        				int index = FlightList.countrcodes.indexOf(mypref.getString("favouriteairline1", "0"));
					        				if(!(lgroup.checkeditems.contains(index)))
					        					lgroup.checkeditems.add(index);
					        			}
					        			if(lgroup.checkeditems.size()<=4 && !mypref.getString("favouriteairline2", "0").equals("0") && FlightList.countrcodes.contains(mypref.getString("favouriteairline2", "0"))){
					        				int index = FlightList.countrcodes.indexOf(mypref.getString("favouriteairline2", "0"));
					        				if(!(lgroup.checkeditems.contains(index)))
					        					lgroup.checkeditems.add(index);
					        			}
					        			// Agency favourites need at most four rows checked
					        			// (size<=3). Example: bestfareselection 2 plus a favourite
					        			// airline at row 7 gives three rows, so agency1 is added
					        			// to make four and agency2 is then skipped.
					        			if(lgroup.checkeditems.size()<=3 && !mypref.getString("favouriteairlineagency1", "0").equals("0") && FlightList.countrcodes.contains(mypref.getString("favouriteairlineagency1", "0"))){
					        				int index = FlightList.countrcodes.indexOf(mypref.getString("favouriteairlineagency1", "0"));
					        				if(!(lgroup.checkeditems.contains(index)))
					        					lgroup.checkeditems.add(index);
					        			}
					        			if(lgroup.checkeditems.size()<=3 && !mypref.getString("favouriteairlineagency2", "0").equals("0") && FlightList.countrcodes.contains(mypref.getString("favouriteairlineagency2", "0"))){
					        				int index = FlightList.countrcodes.indexOf(mypref.getString("favouriteairlineagency2", "0"));
					        				if(!(lgroup.checkeditems.contains(index)))
					        					lgroup.checkeditems.add(index);
					        			}	        		 
					        		 FlightList fobj = new FlightList();
					        		 fobj.refreshview();
									} else if (fromclass.equalsIgnoreCase("Hotels")) {	
										// Hotel favourites are added with no size check; only the
										// agency entries below test size<=3.
										if(!mypref.getString("favouritehotel1", "0").equals("0") && HotelList.hotelcodes.contains(mypref.getString("favouritehotel1", "0"))){
					        				int index = HotelList.hotelcodes.indexOf(mypref.getString("favouritehotel1", "0"));
					        				if(!(lgroup.checkeditems.contains(index)))
					        					lgroup.checkeditems.add(index);
					        			}
										if(!mypref.getString("favouritehotel2", "0").equals("0") && HotelList.hotelcodes.contains(mypref.getString("favouritehotel2", "0"))){
					        				int index = HotelList.hotelcodes.indexOf(mypref.getString("favouritehotel2", "0"));
					        				if(!(lgroup.checkeditems.contains(index)))
					        					lgroup.checkeditems.add(index);
					        			}
					        			// Size is tested once before the scan, so every row whose
					        			// code equals the agency value, or that value plus
					        			// "_hotel" or "hotel", is added. Example: "abc" marks rows
					        			// coded "abc", "abc_hotel" and "abchotel".
					        			if(lgroup.checkeditems.size()<=3 && !mypref.getString("favouritehotelagency1", "0").equals("0"))
					        				for(int m=0;m<HotelList.hotelcodes.size();m++){
					        					if(HotelList.hotelcodes.get(m).equals(mypref.getString("favouritehotelagency1", "0")) || HotelList.hotelcodes.get(m).equals(mypref.getString("favouritehotelagency1", "0")+"_hotel") || HotelList.hotelcodes.get(m).equals(mypref.getString("favouritehotelagency1", "0")+"hotel")){
					        						if(!(lgroup.checkeditems.contains(m)))
					        							lgroup.checkeditems.add(m);
					        					}
					        				}
					        			if(lgroup.checkeditems.size()<=3 && !mypref.getString("favouritehotelagency2", "0").equals("0"))
					        				for(int o=0;o<HotelList.hotelcodes.size();o++){
					        					if(HotelList.hotelcodes.get(o).equals(mypref.getString("favouritehotelagency2", "0")) || HotelList.hotelcodes.get(o).equals(mypref.getString("favouritehotelagency2", "0")+"_hotel") || HotelList.hotelcodes.get(o).equals(mypref.getString("favouritehotelagency2", "0")+"hotel")){
					        						if(!(lgroup.checkeditems.contains(o)))
					        							lgroup.checkeditems.add(o);
					        					}
					        				}				        			
						        			HotelList hotobj = new HotelList();
						        			hotobj.refreshview();
										} else if (fromclass.equalsIgnoreCase("Cars")) {
											// Car favourites follow the hotel pattern: direct
											// codes without a size check, then agency codes that
											// may carry a "_car" or "car" suffix.
											if(!mypref.getString("favouritecarrental1", "0").equals("0") && CarList.carcodes.contains(mypref.getString("favouritecarrental1", "0"))){
						        				int index = CarList.carcodes.indexOf(mypref.getString("favouritecarrental1", "0"));
						        				if(!(lgroup.checkeditems.contains(index)))
						        					lgroup.checkeditems.add(index);
						        			}
											if(!mypref.getString("favouritecarrental2", "0").equals("0") && CarList.carcodes.contains(mypref.getString("favouritecarrental2", "0"))){
						        				int index = CarList.carcodes.indexOf(mypref.getString("favouritecarrental2", "0"));
						        				if(!(lgroup.checkeditems.contains(index)))
						        					lgroup.checkeditems.add(index);
						        			}
						        			// As with hotels, the size test runs only before the
						        			// scan, so one agency value can mark several rows.
						        			if(lgroup.checkeditems.size()<=3 && !mypref.getString("favouritecaragency1", "0").equals("0"))
						        				for(int k=0;k<CarList.carcodes.size();k++){
						        					if(CarList.carcodes.get(k).equals(mypref.getString("favouritecaragency1", "0")) || CarList.carcodes.get(k).equals(mypref.getString("favouritecaragency1", "0")+"_car") || CarList.carcodes.get(k).equals(mypref.getString("favouritecaragency1", "0")+"car")){
						        						if(!(lgroup.checkeditems.contains(k)))
						        							lgroup.checkeditems.add(k);
						        					}
						        				}
						        			if(lgroup.checkeditems.size()<=3 && !mypref.getString("favouritecaragency2", "0").equals("0"))
						        				for(int p=0;p<CarList.carcodes.size();p++){
						        					if(CarList.carcodes.get(p).equals(mypref.getString("favouritecaragency2", "0")) || CarList.carcodes.get(p).equals(mypref.getString("favouritecaragency2", "0")+"_car") || CarList.carcodes.get(p).equals(mypref.getString("favouritecaragency2", "0")+"car")){
						        						if(!(lgroup.checkeditems.contains(p)))
						        							lgroup.checkeditems.add(p);
						        					}
						        				}
												CarList carobj = new CarList();
												carobj.refreshview();
										}
		            		 }
	            		 }
	            		 catch(Exception e) {
	            			 
	            		 }
	            		 
	                }
	            })
	            .create();
	            break;
	        default:
	            dialog = null;
	            break;
	    }
    return dialog;
	  }
	  
	  
	/**
	 * Scales dp by the display density and adds 0.5 before the int cast, so positive values round
	 * to nearest. Example: 50 dp at density 1.5 gives 75.5, cast to 75; at density 0.75 it gives
	 * 38.
	 */
	public static int dpToPixels(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
  
  /**
   * Makes the footer button for a page, drawn pressed because it belongs to the page just added;
   * its id and tag copy the page's, and its text is the tag.
   */
  private Button addIcon(String tagValue, int id) 
  {
	  Button item = new Button(lgroup);
	  item.setTypeface(Typeface.DEFAULT_BOLD);
	  item.setBackgroundDrawable(lgroup.getResources().getDrawable(R.drawable.paging_pressed));
	  item.setSingleLine();
	 int width = dpToPixels(lgroup,50);
	 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( width, LinearLayout.LayoutParams.WRAP_CONTENT);
			   // Runs while the new page is the last child, so pages 1 to count-2 get the
			   // unpressed look, leaving the main list and the new page alone.
			   if(lflipper.getChildCount()>1)
			   {
				   for (int i = 1; i < lflipper.getChildCount()-1; i++) {
					   Button b = (Button) findViewById(lflipper.getChildAt(i).getId());
					   b.setBackgroundDrawable(lgroup.getResources().getDrawable(R.drawable.b_paging));
				   }
			   }
	  // setMargins takes pixels, so this 5 px gap is not scaled by density as the 50 dp width is.
	  params.setMargins(5, 0, 0, 0);
	  item.setLayoutParams(params);
	  item.setId(id);
	  item.setTag(tagValue);
	  item.setText(tagValue);
	  item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
	  item.setTextColor(getResources().getColor(R.color.white));
	  item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Finds the page whose tag equals this button's tag; tags must be unique per
					// page for the right one to be shown.
					int j=0;
					String value = (String) v.getTag();
					for (; j < lflipper.getChildCount(); j++) {
						if (value.equals(lflipper.getChildAt(j).getTag())) {
							break;
						}
					}
					lflipper.setDisplayedChild(j);
					int curid = lflipper.getChildAt(j).getId();
					// Only a page with a nonzero id turns close on; picking the main list leaves
					// close as it was.
					if(curid!=0)
					{
						close.setVisibility(View.VISIBLE);
					}
					// Only the button whose id equals the shown page's id gets the pressed look.
					// This needs distinct page ids and a footer button for every page, including
					// the hidden one with id 0.
					for (int i = 0; i < lflipper.getChildCount(); i++) {
						int bid = lflipper.getChildAt(i).getId();
						if(bid!=curid)
						{
							Button b = (Button) findViewById(bid);
							b.setBackgroundDrawable(lgroup.getResources().getDrawable(R.drawable.b_paging));
							
						}
						else
						{
							Button b = (Button) findViewById(bid);
							b.setBackgroundDrawable(lgroup.getResources().getDrawable(R.drawable.paging_pressed));
						}
					}
			}
		});
	 // The main list's button still exists so the id lookups above find it, but it stays hidden;
	 // any other page hides the offers button and shows close.
	 if(id == 0)
	 {
		 item.setVisibility(View.GONE);
	 }
	 else
	 {
		 mul_offers.setVisibility(View.GONE);
		 close.setVisibility(View.VISIBLE);
	 }
	return item;  
  }
	  

      /**
       * Uses lgroup's system service, so onCreate must have run. True while the active network is
       * connected or still connecting, false when there is none.
       */
      public static boolean isOnline() {
          ConnectivityManager cm =
              (ConnectivityManager) lgroup.getSystemService(Context.CONNECTIVITY_SERVICE);
          NetworkInfo netInfo = cm.getActiveNetworkInfo();
          if (netInfo != null && netInfo.isConnectedOrConnecting()) {
              return true;
          }
          return false;
      }      
      
      
      public static void addcheckeditems(int val){     
    	  lgroup.checkeditems.add(val);
      }


	/**
	 * Searches for the value and removes by the index found, since ArrayList.remove with an int
	 * argument removes by position. Absent values change nothing. Example: [4, 9, 4] with val 4
	 * becomes [9, 4].
	 */
	public static void removecheckeditems(int val) {
		boolean exist = false;
		int i=0;
		for ( i = 0; i < lgroup.checkeditems.size(); i++) {
			if (lgroup.checkeditems.get(i)==val) {
				exist = true;
				break;
			}
		}
		if (exist == true) {
			lgroup.checkeditems.remove(i);
		}

	}      
      
	  @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.webgroup);
	        // The launching intent must carry a "fromclass" extra; it is read from the intent
	        // here, never from saved state.
	        extras = getIntent().getExtras();
	        fromclass = extras.getString("fromclass");
	        checkvisible = true;
	        lgroup = ListGroup.this;
	        mul_offers = (Button)findViewById(R.id.mul_offers);
	        String multext="";
	        close = (Button)findViewById(R.id.close_tab);
	        // Hidden at start because only the main list is shown.
	        close.setVisibility(View.GONE);
	        close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 showDialog(DIALOG_YES_NO_MESSAGE);
				}
			});
	        v = LayoutInflater.from(this).inflate(R.layout.webgroup, null);
	        lflipper = (ViewFlipper)findViewById(R.id.wflipper);
	        footer_layout = (LinearLayout)findViewById(R.id.footer_tab);
	        final int page_count = 0;
	        // The list activity runs inside this group through the LocalActivityManager under its
	        // class name, and its window's decor view becomes the first page.
	        if(fromclass.equalsIgnoreCase("Flight")){
	        view = lgroup
            .getLocalActivityManager()
            .startActivity(
                    "FlightList",
                    new Intent(ListGroup.this, FlightList.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            .getDecorView();
	        multext = "Show offers from Airlines (limit 5)";
	        } else if(fromclass.equalsIgnoreCase("Hotels")){
	        	view = lgroup
	                    .getLocalActivityManager()
	                    .startActivity(
	                            "HotelList",
	                            new Intent(ListGroup.this, HotelList.class)
	                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
	                    .getDecorView();
	        	multext = "Show offers from Hotels (limit 5)";
	        }	else if(fromclass.equalsIgnoreCase("Cars")){	  	
	        	view = lgroup
	                    .getLocalActivityManager()
	                    .startActivity(
	                            "CarList",
	                            new Intent(ListGroup.this, CarList.class)
	                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
	                    .getDecorView();
	        multext = "Show offers from Car Rentals (limit 5)";
	        }
	        
	        
			mul_offers.setText(multext);
	        mul_offers.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Created on the main thread in this click, so the dismiss timer and every
					// posted request run there, not on the worker.
					final Handler handler = new Handler();
					 
					int size = lgroup.checkeditems.size();
					// The worker walks its own copy; the checked list itself changes only on the
					// main thread.
					final ArrayList<Integer> sent = new ArrayList<Integer>(lgroup.checkeditems);
					// The progress dialog appears only when something is checked and closes after
					// 8 s, whatever the number of requests.
					if(size>0){
					final Dialog dialog = new Dialog(lgroup);			
					dialog.setTitle("Sending requests for offers.");
					dialog.setContentView(R.layout.custom_dialog);
					dialog.show();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							dialog.dismiss();
						}
					}, 8000);
					}
					// Request the offers one after another, two seconds apart
					final Runnable runnable = new Runnable() {
						
						@Override
						public void run() {
				    		// Each pass sleeps first, so requests go out about 2 s apart. Example:
				    		// three rows post at roughly 2, 4 and 6 s; five rows finish near 10 s,
				    		// after the dialog has closed.
				    		for(int d=0;d<sent.size();d++){
				          		final int pos = sent.get(d);  			    		
				        		try {								
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
									// Each request runs listclickfun on a new list object with the
									// row index captured in pos.
									handler.post(new Runnable() {
										@Override
										public void run() {									
											handler.sendEmptyMessage(0);							
								        	if (fromclass.equalsIgnoreCase("Flight")) {
								        		 FlightList fobj = new FlightList();
								        		 fobj.listclickfun(pos);
												} else if (fromclass.equalsIgnoreCase("Hotels")) {
												 HotelList hotobj = new HotelList();
												 hotobj.listclickfun(pos);
												} else if (fromclass.equalsIgnoreCase("Cars")) {
												 CarList carobj = new CarList();
												 carobj.listclickfun(pos);
												}		        	
											}
								       });
	
				                       // After the last request has been posted, the sent entries
				                       // leave the checked list on the main thread, and refreshhandler
				                       // then refreshes the list once. Requests still queued are
				                       // unaffected because each captured its own pos.
				                       if(d==size-1){
				                    	   // size and sent were taken together in the click, so
				                    	   // this matches the last pass; with nothing checked the
				                    	   // loop never runs, and nothing is cleared or refreshed.
				                    	   handler.post(new Runnable() {
				                    		   public void run() {
				                    			   lgroup.checkeditems.removeAll(sent);
				                    			   refreshhandler.sendEmptyMessage(0);
				                    		   }
				                    	   });
				               	       }
				    	        	
							}
						}
				    	};
						// The loop sleeps between requests, so it runs on its own thread and keeps
						// the main thread free.
						new Thread(runnable).start();
				}				
			});
	        
			lflipper.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
				
				@Override
				public void onChildViewRemoved(View parent, View child) {
				}
				
				@Override
				public void onChildViewAdded(View parent, View child) {
					// Keep at most five extra tabs: drop the oldest one
					if(lflipper.getChildCount()==7)
					{
						// Seven children means main list plus six pages; removing index 1, the
						// oldest extra page, leaves five. Its button gets the same hiding and id
						// -1 treatment as in the close dialog.
						Button b = (Button)findViewById(lflipper.getChildAt(1).getId());
						lflipper.removeViews(1, 1);
						b.setVisibility(View.GONE);
						b.setId(-1);
					}
					ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
					activityManager.getMemoryInfo(mi);
					  // Added after any trimming. The page's tag and id must be set before the
					  // page enters the flipper, because the button copies them here.
					  footer_layout.addView(addIcon((String) child.getTag(), child.getId()));
				}
			});
         	// The listener was registered before this addView, so the main list also gets its
         	// hidden footer button, which the button click loop looks up by id 0.
         	view.setId(page_count);
         	view.setTag(fromclass);
         	lflipper.addView(view);
         	lflipper.setDisplayedChild(0);
	    }
	  
	  @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // The list classes keep their data in static fields that outlive this activity; only
	        // those of the hosted category are set to null, then every activity started in this
	        // group is removed.
	        if(fromclass.equalsIgnoreCase("Flight")) {
	            FlightList.reviews = null;
				FlightList.countrcodes = null;
				FlightList.translation_code = null;
				FlightList.urls = null;
				FlightList.d_urls = null;
				FlightList.summaryconfig = null;
				FlightList.type = null;
				FlightList.fromarr = null;
				FlightList.toarr = null;
				FlightList.fromcityarr = null;
				FlightList.tocityarr= null;
				FlightList.s_sitebooking = null;
				FlightList.d_summaryconfig = null;

			} else if(fromclass.equalsIgnoreCase("Hotels")) {
				HotelList.s_category=null;
				HotelList.s_typepos=null;
				HotelList.reviews = null;
				HotelList.hotelcodes = null;
				HotelList.translation_code = null;
				HotelList.urls = null;
				HotelList.d_urls = null;
				HotelList.summaryconfig = null;
				HotelList.type = null;
				HotelList.s_sitebooking = null;
				HotelList.d_summaryconfig = null;
				HotelList.nearbyname = null;
			} else if(fromclass.equalsIgnoreCase("Cars")) {
				CarList.reviews = null;
				CarList.carcodes = null;
				CarList.s_sitebooking = null;
				CarList.translation_code = null;
				CarList.urls = null;
				CarList.summaryconfig = null;
				CarList.dropoff_allowed = null;
				CarList.sublocationselected = null;
				CarList.dropoff_sublocationselected = null;
				CarList.dropoff_sublocationnameselected = null;
				CarList.sublocationname = null;
				CarList.sublocation = null;
				CarList.dropoff_sublocationname = null;
				CarList.dropoff_sublocation = null;
				CarList.sublocationnameselected = null;
				CarList.d_summaryconfig = null;
				CarList.d_urls = null;
				CarList.sublocationarrlength = null;
				CarList.dropoff_sublocationarrlength = null;
			}
	        lgroup.getLocalActivityManager().removeAllActivities();
	    }
	  
	  @Override
	    protected void onStop() {
	        super.onStop();
	     
	    }
	  
	  @Override
	    public void onSaveInstanceState(Bundle savedInstanceState) {
	        // The extras come back in onRestoreInstanceState, which runs after onStart, so
	        // fromclass has already been read from the intent by then.
	        savedInstanceState.putBundle("extras", extras);
	        super.onSaveInstanceState(savedInstanceState); // SAVE
	    }

	    @Override
	    public void onRestoreInstanceState(Bundle savedInstanceState) {
	        super.onRestoreInstanceState(savedInstanceState);
	        extras = savedInstanceState.getBundle("extras");
	    }
}
