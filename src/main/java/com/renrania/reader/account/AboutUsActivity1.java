/*
 * Shows an "about us" screen whose body is a custom view that draws a fixed Chinese passage as
 * wrapped, multi-line text. onCreate sets the layout and title, then initValue adds the drawing
 * view to the container and setListener makes the back label close the screen.
 */
package com.renrania.reader.account;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrania.reader.BaseActivity;
import com.renrania.reader.R;
import com.renrania.reader.utils.TypefaceUtils;

import roboguice.inject.InjectView;

/**
 * Both the title and back views come from the injected layout, so they are only usable after
 * setContentView in onCreate.
 */
public class AboutUsActivity1 extends BaseActivity {

	@InjectView(R.id.tvBack)
	TextView tvBack;
	@InjectView(R.id.tvTitleActionBar)
	TextView tvTitleActionBar;
	@InjectView(R.id.tvUsInfo)
	TextView tvUsInfo;
	@InjectView(R.id.llViewAdd)
	LinearLayout llViewAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us1);

		tvTitleActionBar.setText("关于我们");
		TypefaceUtils.setOcticons(tvTitleActionBar);
		
		initValue();
		setListener();
	}

	private void initValue() {
		// MyView is an inner, non-static class, so it is built through this activity instance,
		// which also serves as its Context.
		llViewAdd.addView(new MyView(AboutUsActivity1.this));
	}

	private void setListener() {
		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Draws nothing but the passage; the text is laid out again on each onDraw call, so it wraps
	 * to whatever width the view has at that moment.
	 */
	public class MyView extends View {
		Paint mPaint;

		public MyView(Context context) {
			super(context);
		}

		public MyView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			TextPaint tp = new TextPaint();
			tp.setColor(Color.BLACK);
			tp.setStyle(Paint.Style.FILL);
			// Paint text size is in pixels, so the text is the same pixel size on every screen
			// density.
			tp.setTextSize(40);

			// The wrap width is the view width less 20, matching the 20 pixel left offset below;
			// before layout getWidth() is 0 and Math.max keeps the width at 0 instead of negative.
			String message = "《漫漫自由路》是曼德拉在狱中写成的自传，从曼德拉出生一直写到他当选并宣誓就任新南非总统，时间跨度达76年。此书中全面展现了曼德拉的人生和南非人民在非国大的领导下，为结束种族歧视、争取自由而英勇抗争的斗争过程。"
					+ "1960年，南非白人政府在岛上修建了关押政治犯监狱，并特设了关押“最危险政治犯人”的B区牢房。"
					+ "1964年，曼德拉被投入罗本岛监狱。狭小的5号囚房，门上小铁板写着“曼德拉46664”。"
					+ "即曼德拉是1964年进入罗本岛的第466号囚犯。"
					+ "在这间仅有4.5平方米的囚室里．曼德拉写下了《漫漫自由路》一书。";
			// 用StaticLayout绘制可自动换行的多行文本
			StaticLayout myStaticLayout = new StaticLayout(message, tp,
					Math.max(0, getWidth() - 20), Layout.Alignment.ALIGN_NORMAL, (float) 1.0,
					(float) 0.0, false);
			// save/restore keeps the (20, 80) shift local to this text; for a 720 pixel wide view
			// the text runs from x=20 to x=720 and starts 80 pixels down.
			canvas.save();
			canvas.translate(20, 80);
			myStaticLayout.draw(canvas);
			canvas.restore();
		}

	}
}
