/*
 * View row for one Dynamic entry: it inflates the dynamicitem layout and looks up its avatar,
 * name, content, type and address views. setData fills those views from a Dynamic and reset clears
 * them. The type code chooses the shown name and icon through ReportTypeHelper.
 */
package cn.velnovex.edog.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.report.ReportTypeHelper;
import cn.velnovex.edog.util.EdogUtils;
import cydelor.group.view.OrangeTextView;
import cydelor.group.view.RoundImageView;

import com.velnovex.db.dynamic.Dynamic;

public class DynamicItem extends RelativeLayout {

	private RoundImageView imageviewUpic;

	private TextView textUname;

	private TextView textTime;

	private TextView textContent;

	private RelativeLayout relativeLayout1;

	private ImageView imageviewStory;

	private TextView textStoryName;

	private TextView textStoryAddr;
	private OrangeTextView textMsgnum;
	/**
	 * The entry last passed to setData, kept after the views are filled.
	 */
	Dynamic dynamic;

	public DynamicItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Inflates the layout into this view and then runs findViews, which reset and setData rely on.
	 */
	public DynamicItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.dynamicitem, this, true);

		findViews();
	}

	private void findViews() {
		imageviewUpic = (RoundImageView) findViewById(R.id.imageviewUpic);
		textMsgnum = (OrangeTextView) findViewById(R.id.textMSgnum);
		textUname = (TextView) findViewById(R.id.textUname);

		textContent = (TextView) findViewById(R.id.textContent);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		imageviewStory = (ImageView) findViewById(R.id.imageviewStory);
		textStoryName = (TextView) findViewById(R.id.textStoryName);
		textStoryAddr = (TextView) findViewById(R.id.textStoryAddr);
		textTime = (TextView) findViewById(R.id.textTime);
		// The avatar click handler is given this view.
		imageviewUpic.setOnClickListener(new UpicClickListener(this));
	}
	public void reset(){
		// Puts the default friend icon back and blanks the texts and the type image, so a reused
		// row shows no old data.
		textUname.setText("");
		imageviewUpic.setImageResource(R.drawable.friend_default_icon);
		imageviewStory.setImageDrawable(null);
		textContent.setText("");
		textStoryName.setText("");
		textStoryAddr.setText("");
		textMsgnum.setText(0);
	}

	public void setData(Dynamic dynamic) {
		// A null entry leaves both the views and the stored entry as they were.
		if (dynamic != null) {
			
			this.dynamic = dynamic;
			
			EdogUtils.loadImage(imageviewUpic, dynamic.portrait);
			textUname.setText(dynamic.nickname);

			textContent.setText(dynamic.msg);

			int type = dynamic.type;

			textStoryName.setText(ReportTypeHelper.getTypeName(type));
			imageviewStory.setImageResource(ReportTypeHelper.getTypeIcon(type));

			textStoryAddr.setText(dynamic.poi);

			textMsgnum.setText(dynamic.unread);

		}

	}
}
