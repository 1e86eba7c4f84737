/*
 * Shows driving-recorder photos and videos as thumbnails, either as reflected, annotated bitmaps
 * for a landscape Gallery or as recycled grid cells for portrait. Callers fill fileList through
 * add and clear, set isShowCheckBox and per-position entries in isSelectedHashMap, and then let
 * the widget call getView. isPortrait is fixed at construction and picks the rendering path for
 * every item. Landscape cells are built by getView drawing a copy of the photo with a text band,
 * then passing that copy to createReflectedImages. Portrait cells come from an inflated layout.
 */
package cn.com.mirarex.android.navidog3x.drivingrecorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.com.mirarex.android.navidog3x.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DRPhotoAdapter extends BaseAdapter {
    
    /**
     * Checkbox state keyed by list position, not by file; portrait getView unboxes the value, so
     * every displayed position needs an entry or it throws a NullPointerException.
     */
    public HashMap<Integer, Boolean> isSelectedHashMap;
    private LayoutInflater inflater;
    private Context mContext; 
    public List<DRFileInfo> fileList;
    public boolean isShowCheckBox = false;
    public boolean isPortrait = true;
    /**
     * Decoded once in the constructor and drawn onto every landscape video thumbnail.
     */
    private Bitmap videoPlayIcon;
    
    public static class ViewHolder{
        ImageView image;
        ImageView playIcon;
        CheckBox checkbox;
    }
    
    public DRPhotoAdapter(Context context, boolean isPortrait){
        mContext = context;
        inflater = LayoutInflater.from(context);
        fileList = new ArrayList<DRFileInfo>();
        isSelectedHashMap = new HashMap<Integer, Boolean>();
        videoPlayIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.dr_video_play_icon);
        this.isPortrait = isPortrait;
    }
    
    public void setIsSelectedById(Integer id, Boolean flag){
        isSelectedHashMap.put(id, flag);
    }
    
    public void clear(){
        fileList.clear();
        notifyDataSetChanged();
    }
    
    /**
     * Unlike clear, this does not call notifyDataSetChanged, so callers must notify after a batch
     * of adds.
     */
    public void add(DRFileInfo fileInfo){
        fileList.add(fileInfo);
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public DRFileInfo getItem(int position) {
        return (fileList.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change when items are inserted or removed before a
        // position.
        return position;
    }

    /**
     * create a new ImageView containing the reflected Bitmap
     */
    public ImageView createReflectedImages(Bitmap originalImage) { 
        
        //The gap we want between the reflection and the original image
        int reflectionGap = (int)(4 * DRRecorderUtils.pixel_ratio_value);    
        
        // Only the lower half (height/2 rows, integer division) becomes the reflection, and the
        // output is height + height/2 tall; with height 200 the reflection is 100 rows and the
        // output 300.
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();
        
        //This will not scale but will flip on the Y axis
        Matrix matrix = new Matrix();   
        // A y-scale of -1 mirrors the copied rows vertically, so the row nearest the photo's
        // bottom edge ends up at the top of the reflection.
        matrix.preScale(1, -1);
                
        //Create a Bitmap with the flip matrix applied to it.
        //We only want the bottom half of the image.
        Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, 
                height/2, width, height/2, matrix, false);
        
        //Create a new bitmap with same width but bigger height to hold original image with reflection.
        Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height + height/2), Bitmap.Config.ARGB_8888);
        
        //Create a new Canvas with the bitmap that's big enough for the image plus gap plus reflection.
        Canvas canvas = new Canvas(bitmapWithReflection);
        
        //Draw in the original image.
        canvas.drawBitmap(originalImage, 0, 0, null);
        
        //Draw in the reflection.
        canvas.drawBitmap(reflectionImage,0, height + reflectionGap, null);
              
        // With DST_IN the drawn rectangle keeps the destination pixels but multiplies their alpha
        // by the gradient's alpha, fading the reflection from 0x70 at the photo's bottom edge to
        // fully transparent further down.
        Paint paint = new Paint();    

        LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0, 
                bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff, 0x00ffffff, 
                Shader.TileMode.CLAMP);    

        //Set the paint to use this shader
        paint.setShader(shader);    
        
        //Set the Transfer mode to be porter duff and destination in
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        //Draw a rectangle using the paint with our linear gradient    
        canvas.drawRect(0, height, width,
                bitmapWithReflection.getHeight()+ reflectionGap, paint);    

        // The view is sized for a Gallery, 240 by 300 units scaled by
        // DRRecorderUtils.pixel_ratio_value, and FIT_XY stretches the bitmap to that box whatever
        // its aspect ratio.
        ImageView imageView = new ImageView(mContext);
        
        BitmapDrawable bd = new BitmapDrawable(bitmapWithReflection); 
        bd.setAntiAlias(true);//get the image edge is anti-aliased,make the smooth edges
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new Gallery.LayoutParams((int)(240*DRRecorderUtils.pixel_ratio_value),(int)(300*DRRecorderUtils.pixel_ratio_value)));
        imageView.setImageDrawable(bd);
        return imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DRFileInfo itemFileInfo = fileList.get(position);
        // Landscape path: the photo is copied into a fresh ARGB bitmap so the caption band and
        // text are drawn on the copy, leaving the DRFileInfo's bitmap untouched.
        if (isPortrait == false){
            //Display image in landscape layout(gallery widget)
            Bitmap newbitmap = Bitmap.createBitmap(itemFileInfo.getPhotoBitmap().getWidth(),
                    itemFileInfo.getPhotoBitmap().getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvasTemp = new Canvas(newbitmap);
            Paint infoPaint = new Paint();
            infoPaint.setAntiAlias(true);
            infoPaint.setFilterBitmap(true);
            canvasTemp.save();
            // A named bold typeface is requested; Typeface.create falls back to a default family
            // if that name is not installed.
            Typeface font = Typeface.create("宋体", Typeface.BOLD); 
            infoPaint.setTypeface(font);
            infoPaint.setTextSize(12*DRRecorderUtils.pixel_ratio_value);
            canvasTemp.drawBitmap(itemFileInfo.getPhotoBitmap(), 0, 0, infoPaint);
            infoPaint.setColor(mContext.getResources().getColor(R.color.photo_adapter));
            // Caption band spans from h/2 + 30r to h/2 + 60r (r = pixel ratio); with h 240 and r 1
            // it covers rows 150 to 180, and the date baseline at h/2 + 57r (177) sits inside it.
            Rect infoRect = new Rect(0, newbitmap.getHeight()/2 + (int)(30*DRRecorderUtils.pixel_ratio_value),
                    newbitmap.getWidth(), newbitmap.getHeight()/2 + (int)(60*DRRecorderUtils.pixel_ratio_value));
            canvasTemp.drawRect(infoRect, infoPaint);
            infoPaint.setColor(Color.WHITE);
            // The stored date string is made displayable by turning underscores into spaces,
            // mapping two unit characters to colons and removing a third.
            String recordTime = itemFileInfo.getPhotoDate().replace("_", " ").replace("时", ":").replace("分", ":").replace("秒", "");
            canvasTemp.drawText(recordTime, 5*DRRecorderUtils.pixel_ratio_value, newbitmap.getHeight()/2 + 57*DRRecorderUtils.pixel_ratio_value, infoPaint);
            // File type 1 is treated as a video: the play icon is centred horizontally with its
            // bottom edge at h/2 + 20r, and duration and size share the line at h/2 + 42r, size
            // shifted right by 78r.
            if (itemFileInfo.getFileType() == 1){
                //add video play icon and video duration
                canvasTemp.drawBitmap(videoPlayIcon, newbitmap.getWidth()/2-videoPlayIcon.getWidth()/2,
                            newbitmap.getHeight()/2+20*DRRecorderUtils.pixel_ratio_value-videoPlayIcon.getHeight(), null);
                canvasTemp.drawText(itemFileInfo.getVideoDuration(), 5*DRRecorderUtils.pixel_ratio_value,
                        newbitmap.getHeight()/2 + 42*DRRecorderUtils.pixel_ratio_value, infoPaint);
                canvasTemp.drawText(itemFileInfo.getPhotoSize(), 78*DRRecorderUtils.pixel_ratio_value,
                        newbitmap.getHeight()/2 + 42*DRRecorderUtils.pixel_ratio_value, infoPaint);
            }else {
                canvasTemp.drawText(itemFileInfo.getPhotoSize(), 5*DRRecorderUtils.pixel_ratio_value,
                        newbitmap.getHeight()/2 + 42*DRRecorderUtils.pixel_ratio_value, infoPaint);
            } 
            canvasTemp.restore();
            // When a view is recycled, only its drawable is replaced, and the freshly built
            // ImageView is discarded.
            if (convertView == null){
                convertView = createReflectedImages(newbitmap);
            }else{
                ((ImageView)convertView).setImageDrawable(createReflectedImages(newbitmap).getDrawable());
            }
        }else{
            //Display image in portrait layout(gridview widget)
            ViewHolder holder = null;
            // Holder lookups are done once per inflated cell and cached in the tag, so recycled
            // cells skip findViewById.
            if (convertView == null){//is not from the cache
                convertView = inflater.inflate(R.layout.dr_photo_portrait_gridview_item, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.portrait_gridview_item_imageview);
                holder.playIcon = (ImageView) convertView.findViewById(R.id.portrait_gridview_item_videoplayicon);
                holder.playIcon.setVisibility(View.INVISIBLE);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.portrait_gridview_item_checkbox);
                holder.checkbox.setVisibility(CheckBox.INVISIBLE);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // Icon and checkbox visibility are reset on every bind because a recycled cell may
            // still show the previous item's state.
            holder.image.setImageBitmap(itemFileInfo.getPhotoBitmap());
            //show the icon indicating that this is a video
            if (itemFileInfo.getFileType() == 1){
                holder.playIcon.setVisibility(View.VISIBLE);
            }else{
                holder.playIcon.setVisibility(View.INVISIBLE);
            }
            if (isShowCheckBox){
                holder.checkbox.setVisibility(View.VISIBLE);
            }else{
                holder.checkbox.setVisibility(View.INVISIBLE);
            }
            holder.checkbox.setChecked((boolean) (isSelectedHashMap.get(position)));
        }
        return convertView;
    }
}
