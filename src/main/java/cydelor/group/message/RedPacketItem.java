/*
 * Renders one red-packet entry in the message box: the one-argument constructor inflates the
 * layout and caches three text views, and setData fills them from a RedPacketInfo according to its
 * status. Status 0 shows the title and description, while status 1 hides the description and
 * builds the title from amount and unit.
 */
package cydelor.group.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.utils.Utils;

import com.velnovex.db.redpackets.RedPacketInfo;

public class RedPacketItem extends RelativeLayout {
	
	private TextView textTitle,textContent,text_time;
	private Context context;
	
	public RedPacketItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public RedPacketItem(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.item_msgbox_notice_redpacket, this, true);
		findViews();
	}
	private void findViews() {
		textTitle = (TextView) findViewById(R.id.text_title);
		textContent = (TextView) findViewById(R.id.text_content);
		text_time = (TextView) findViewById(R.id.text_time);
	}
	
	
	public void setData(RedPacketInfo packetInfo){
		// A null entry only clears the three texts and leaves visibility as it was.
		if(packetInfo==null){
			textTitle.setText("");
			textContent.setText("");
			text_time.setText("");
			return;
		}
		// Any status other than 0 or 1 leaves title, content and their visibility untouched, and
		// only the time below is updated.
		if(packetInfo.status == 0){
			textContent.setVisibility(View.VISIBLE);
			textTitle.setText( packetInfo.title);
			textContent.setText(packetInfo.description);
		}else if(packetInfo.status == 1){
			textContent.setVisibility(View.GONE);
			String title ;
			String unit = packetInfo.unit;
			if(TextUtils.isEmpty(unit) && packetInfo.stype != 0) {
			}
			// Amount and unit are joined as text, e.g. amount 5 and unit "元" give "收到一个5元的红包".
			title = "收到一个" + packetInfo.amount + packetInfo.unit+"的红包";
			textTitle.setText(title);
		}
		
		
		
		text_time.setText(Utils.formatDate(context, packetInfo.time * 1000L, false));
	}
	
}
