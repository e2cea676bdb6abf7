/*
 * Binds driving-record entries into list rows that show a thumbnail, a place name, the start time
 * and the video size. getView derives each thumbnail path from the video path. If that image file
 * is missing, it hands the record to SyncTask, which writes a frame of the video to that path as a
 * PNG on a background thread and then asks the adapter to rebind, so the next getView pass loads
 * the image. The isSave flag on the shared record object keeps one record from being queued more
 * than once.
 */
package cydelor.group.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.pub.CTBBaseAdapter;
import cydelor.group.utils.Utils;

import com.velnovex.db.drivingrecord.DrivingRecordInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DriveRecordAdapter extends CTBBaseAdapter<DrivingRecordInfo> {
	/**
	 * Created lazily on the first getView call from the adapter's context and reused for every row
	 * after that.
	 */
	private LayoutInflater mInflater; 
	
	/**
	 * Caches a row's child views as the row view's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	class RecordHolder
    {
        public ImageView iv_pic;
        public TextView tv_address;
        public ImageView iv_download;
        public TextView tv_time;
    }
	
	public DriveRecordAdapter(Context context, int resource, List<DrivingRecordInfo> objects) {
		
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		if (mInflater==null) {
			mInflater=LayoutInflater.from(getContext());
		}
		final DrivingRecordInfo recordInfo = getItem(position);
		RecordHolder holder = null;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder is attached as the tag.
		if(convertView == null)
    	{	
    		convertView = mInflater.inflate(R.layout.layout_drive_record_item, parent,false);
    		
        	holder = new RecordHolder();
        	holder.iv_pic = (ImageView)convertView.findViewById(R.id.record_item_iv_pic);
        	holder.iv_download = (ImageView)convertView.findViewById(R.id.record_item_iv_download);
        	holder.tv_address = (TextView)convertView.findViewById(R.id.record_item_tv_address);
        	holder.tv_time = (TextView)convertView.findViewById(R.id.record_item_tv_time);           
            convertView.setTag(holder);
        }
    	else 
    	{
    	    holder = (RecordHolder)convertView.getTag();
    	}
       
		String address = recordInfo.address;
		// A null or empty address is shown as a fixed fallback label.
		if(TextUtils.isEmpty(address)){
			address = "未知道路";
		}
		String videoPath = recordInfo.videoPath;
		// The thumbnail path is the video path with its last extension cut off, e.g. /rec/a.mp4
		// gives /rec/a, so the image sits beside the video.
		String pic = videoPath.substring(0,videoPath.lastIndexOf("."));
		
		File file_pic = new File(pic);
		if(!file_pic.exists()){
			//没有缩略图，后台生成缩略图
			if(recordInfo.isSave==0) {
				recordInfo.isSave=1;
				new SyncTask().execute(recordInfo);
			}
		}else{
			Utils.LoadLocalImageByName(holder.iv_pic, "file://"+pic);
		}
		// Formats the start time with two spaces between date and time; the size follows after
		// three spaces, in the platform's short file-size form.
		DateFormat formattre = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.SIMPLIFIED_CHINESE);
		String time = formattre.format(new Date(recordInfo.startTime));
		String fileSize = Formatter.formatFileSize(getContext(), recordInfo.videoSize);
		holder.tv_time.setText(time+"   "+fileSize);
		holder.tv_address.setText(address);
		holder.iv_download.setOnClickListener(new ViewItemOnClick(position));
        return convertView;
	}
	
	class SyncTask extends AsyncTask<DrivingRecordInfo, Void, Void>{

		@Override
		protected Void doInBackground(DrivingRecordInfo... params) {
			// Only the first record passed to execute is handled.
			DrivingRecordInfo recordInfo = params[0];
			String videoPath = recordInfo.videoPath;
			String pic = videoPath.substring(0,videoPath.lastIndexOf("."));
			
			File file = new File(pic);
			// Checked again here because the file may have been written since getView queued this
			// record.
			if(!file.exists()){
				Bitmap bitmap = null;
				FileOutputStream fileOut = null;
				try {
					bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
					fileOut = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// The bitmap is recycled and the stream closed whether or not creation or
					// compression threw.
					if(bitmap!=null)bitmap.recycle();
					try {
						if(fileOut!=null) fileOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}		
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after the background work; rebinding makes getView find the
			// new file and load it.
			DriveRecordAdapter.this.notifyDataSetChanged();
			super.onPostExecute(result);
		}
		
		
	}
}
