/*
 * Models one gallery list entry: a real gallery set by setgalleryData with type 0, or a month
 * header set by setgalleryData_as_month with type 1. For a real gallery, read_image_of_item_folder
 * scans its folder on external storage, counts the image files and keeps downsampled bitmaps of
 * the first two, which get_bitmap returns by position. The date helpers read galleryDate, so it
 * must be set before they are called.
 */
package com.syrefen.agrofarm2018;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class Class_GalleryItem {
	private int galleryidx;
	private String galleryName;
	private Long galleryDate;
	private String galleryText;
	private String gallery_FieldIdx;
	private int galleryPeriod;
	private int type;
	/**
	 * Holds at most two bitmaps after a folder scan, while num_of_images counts every image found,
	 * so the two sizes can differ.
	 */
	ArrayList<Bitmap> images_ar=new ArrayList<Bitmap>();
	private int num_of_images=0;

	
	public int getIdx() {
		return galleryidx;
	}
	public void setIdx(int galleryidx) {
		this.galleryidx = galleryidx;
	}
	
	public String getgalleryName() {
		return galleryName;
	}

	
	public int getitemtype() {
		return type;
	}
	
	public Long getlongDate() {
		return galleryDate;
	}
	
	
	public int get_month() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(this.galleryDate);
		// Calendar.MONTH is zero-based, so January gives 0.
		return c.get(Calendar.MONTH);
	}
	
	public int get_year() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(this.galleryDate);
		return c.get(Calendar.YEAR);
	}
	
	public int get_period() {
		return galleryPeriod;
	}
	
	
	public String getgalleryDate() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(this.galleryDate);
		return Activity_Main.TheDateFormat.format(c.getTime());
	}
	
	public String getgalleryText() {
		return galleryText;
	}
	
	public String getgalleryFieldIdx() {
		return gallery_FieldIdx;
	}
	
	
	public void add_bitmap(Bitmap bitmap) {
		images_ar.add(bitmap);
	}
	
	/**
	 * An index at or past the end returns null instead of throwing; the index must not be
	 * negative.
	 */
	public Bitmap get_bitmap(int index) {
		if (index<images_ar.size())
			return images_ar.get(index);
		else
			return null;
	}
	
	
	

	/**
	 * Marks the item as a month header: idx 0, empty text, field "0", period -1 and type 1, with
	 * only the date carrying data; galleryName keeps whatever it already held.
	 */
	public void setgalleryData_as_month(Long date) {
		this.galleryidx = 0;
		this.galleryName=galleryName;
		this.galleryText="";
		this.galleryDate=date;
		this.gallery_FieldIdx="0";		
		this.galleryPeriod=-1;		
		this.type=1;
	}



	public void setgalleryData(int galleryidx, String galleryName,
			String galleryText, Long galleryDate,String gallery_FieldIdx,int galleryPeriod) {
		this.galleryidx = galleryidx;
		this.galleryName = galleryName;
		this.galleryText = galleryText;
		this.galleryDate = galleryDate;
		this.gallery_FieldIdx=gallery_FieldIdx;
		this.galleryPeriod=galleryPeriod;		
		this.type=0;
	}
	
	public int num_of_images() {
		return this.num_of_images;
	}
	
	@Override
	public String toString() {
		return this.galleryName;
	}
	
	/**
	 * Decodes only the bounds, so no pixel memory is allocated; a null or missing file gives
	 * false.
	 */
	public static boolean isImage(File f) {
		  boolean result = false;
	    if (null != f && f.exists()) {
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(f.getPath(), options);
	        // files that cannot be decoded leave width and height at -1
	        if (options.outWidth != -1 && options.outHeight != -1) {
	            result = true;
	        }
	    }
	    return result;
	}
	
			
	public void read_image_of_item_folder() {
		File sdCardRootDir = Environment.getExternalStorageDirectory();
		
		// The path depends on the gallery's field and galleryidx, so both must be set first. For
		// example, field 3 and gallery 12 give /agrofarm_data/photos/3/gallery_12/.
		String sdCardPhotoDataPath="/agrofarm_data/photos/"+gallery_FieldIdx+"/gallery_"+galleryidx+"/";
			
		File itemFiledir = new File(sdCardRootDir.getAbsolutePath()+sdCardPhotoDataPath);
		boolean bFolderExists=itemFiledir.isDirectory();
		if (bFolderExists) {
			// listFiles is only reached once isDirectory has returned true.
			File[] files = itemFiledir.listFiles();
			
			 int count = 0;
			 for (int i = 0; i < files.length; ++i) {
				    File file = files[i];
			        if (isImage(file)) {
			            ++count;
			            // Every image raises count, but only the first two are decoded; five
			            // images give num_of_images 5 and two bitmaps.
			            if (count>2) continue;
			            // A failed decode returns null, and that null is still stored, so
			            // get_bitmap can return null for a valid index.
			            Bitmap bitmap=Class_GalleryItem.decodeAndResizeFile(file);
			        	this.add_bitmap(bitmap);
			        }
				}

			num_of_images=count;
			}
		else
			num_of_images=0;
		
	}
	
	/**
	 * Decodes in two passes: the first reads only the size, the second decodes with the largest
	 * power-of-two inSampleSize that keeps both sides at or above 96. For 1000x800 the loop halves
	 * to 500x400, 250x200 and 125x100, then stops because 62 is below 96, so the scale is 8.
	 */
	public static Bitmap decodeAndResizeFile(File f) {
	    try {
	    	BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, o);
            in.close();
           
             //Find the correct scale value. It should be the power of 2.        
          final int REQUIRED_SIZE = 96;
          int width_tmp = o.outWidth, height_tmp = o.outHeight;
          int scale = 1;
          while(true){
              // An image with a side under 192, or one whose bounds could not be read, leaves the
              // scale at 1.
              if(width_tmp/2 < REQUIRED_SIZE || height_tmp/2 < REQUIRED_SIZE) {
                  break;
              }
              width_tmp /= 2;
              height_tmp /= 2;
              scale *= 2;
          }

          //decode with inSampleSize
          BitmapFactory.Options o2 = new BitmapFactory.Options();
          o2.inSampleSize = scale;
          in = new FileInputStream(f);
          Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
          in.close();
          return bitmap;
	    } catch (IOException e) {}
	    return null;
	}


}
