/*
 * Draws a prize wheel of equal sectors from a list of GameTurnListBean, alternating two fill
 * colours, with one or two lines of each item's content drawn along its sector's arc. setmTurnList
 * must be called before anything is drawn; it sets the sector count and angles and clears the
 * cached text lines, which onDraw rebuilds once from the current radius. The wheel turns through
 * InitAngle, which satrtAnimate spins in a loop and startRotate then slows down onto a chosen
 * sector before calling the AnimationEndListener.
 */
package com.garmetor.huikebao.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.garmetor.huikebao.model.GameTurnListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RotatePan extends View {

  // 旋转盘扇形数量
  private int panNum = 0;

  // 扇形画笔
  private Paint dPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  // 扇区文字画笔
  private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

  // 初始角度，右上角第一角角度为init
  private float InitAngle = 0.0f;

  // 每扇形度数
  private float verPanAngle = 0.0f;

  // 每扇形度数的一半，抽奖指针指的角度，默认在扇形的中间，与上面的verPanAngle是相互制约的。
  private float diffAngle = 0.0f;
  // view半径
  private float radius = 0.0f;
  // 转盘数据集合
  private ArrayList<GameTurnListBean> mTurnList;
  // 文字集合
  private Map mTextMap = new HashMap();

  private Context context;

  /**
   * Holds only the looping animator from satrtAnimate, so startRotate and onDetachedFromWindow can
   * cancel it.
   */
  private ValueAnimator mAnimator;

  /**
   * 设置view动画结束接口
   */
  public void setAnimationEndListener(AnimationEndListener l) {
    this.l = l;
  }

  private AnimationEndListener l;

  /**
   * Stops the looping spin so it does not keep invalidating a view that is no longer attached.
   */
  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    clearAnimation();
    if (mAnimator != null) mAnimator.cancel();
  }

  public RotatePan(Context context) {
    this(context, null);
  }

  public RotatePan(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RotatePan(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    // 初始化基本数据
    dPaint.setColor(Color.rgb(253, 242, 212));
    sPaint.setColor(Color.rgb(252, 227, 157));
    textPaint.setColor(Color.rgb(104, 53, 22));
    // Text size is given in dp and converted to pixels, so the line-fitting sums in setTextMap
    // work in pixels.
    textPaint.setTextSize(Util.dip2px(context, 15));
    textPaint.setTextAlign(Paint.Align.CENTER);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      textPaint.setLetterSpacing(0.2f);
    }
    setClickable(true);
  }

  /**
   * 测量自定义View
   *
   * @param widthMeasureSpec 宽度
   * @param heightMeasureSpec 高度
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // A dimension measured as AT_MOST gets 300dp; when neither is AT_MOST, the size set by
    // super.onMeasure is kept.
    int mHeight = Util.dip2px(context, 300);// 默认高度
    int mWidth = Util.dip2px(context, 300);// 默认宽度

    int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
    // 宽度或高度为AT_MOST时使用默认尺寸
    if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
      setMeasuredDimension(mWidth, mHeight);
    } else if (widthSpecMode == MeasureSpec.AT_MOST) {
      setMeasuredDimension(mWidth, heightSpecSize);
    } else if (heightSpecMode == MeasureSpec.AT_MOST) {
      setMeasuredDimension(widthSpecSize, mHeight);
    }
  }

  /**
   * 绘制转盘
   *
   * @param canvas 画布
   */
  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Nothing is drawn until setmTurnList has supplied at least one item.
    if (mTurnList == null || mTurnList.size() == 0) return;
    int paddingLeft = getPaddingLeft();
    int paddingRight = getPaddingRight();
    int paddingTop = getPaddingTop();
    int paddingBottom = getPaddingBottom();
    // The wheel uses the smaller of the padded width and height, and radius is half of that in
    // whole pixels; for example 601 gives 300.
    int width = getWidth() - paddingLeft - paddingRight;
    int height = getHeight() - paddingTop - paddingBottom;
    // 控件直径
    int MinValue = Math.min(width, height);
    // 控件半径
    radius = MinValue / 2;
    // 设置扇形文字
    if (mTextMap.size() == 0) setTextMap();

    RectF rectF =
        new RectF(paddingLeft, paddingTop, paddingLeft + width, paddingTop + height);  //定义一个大矩形（转盘）
    // Canvas angles grow clockwise from the 3 o'clock position, so -90 starts the first sector at
    // 12 o'clock and InitAngle turns the whole wheel clockwise. With 6 items, sector 0 spans from
    // -90 to -30.
    float angle = -90.0f + InitAngle;
    // 设置扇区路径集合
    List<Path> pathList = new ArrayList<>();
    // 绘制每个扇区，这里扇区包括扇区文本
    for (int i = 0; i < panNum; i++) {
      // 绘制转盘
      if (i % 2 == 0) {
        canvas.drawArc(rectF, angle, verPanAngle, true, dPaint);
      } else {
        canvas.drawArc(rectF, angle, verPanAngle, true, sPaint);
      }

      // 绘制转盘文字
      if (panNum == 1) {
        Path path = new Path();
        // A single item gets a text path of 359 degrees, just short of a full circle, rather than
        // a 360-degree sector arc.
        path.addArc(rectF, angle, 359);    //绘制路径
        pathList.add(path);
        angle += verPanAngle;
      } else {
        Path path = new Path();
        path.addArc(rectF, angle, verPanAngle);  //绘制路径（这里文字的方向因与原点距离和开始角度有关，目前为默认方向，可改为逆向）
        pathList.add(path);
        angle += verPanAngle;
      }
    }

    // Text is drawn in a second pass, after every sector is filled, so no later fill covers
    // earlier text.
    for (int i = 0; i < panNum; i++) {
      Path path = pathList.get(i);
      GameTurnListBean bean = mTurnList.get(i);
      // Text lines are looked up by bean id, so beans that share an id all show the lines stored
      // last for that id.
      drawText((ArrayList) mTextMap.get(bean.getId()), path, radius, textPaint, canvas);
    }
  }

  /**
   * 绘制扇区文字
   */
  private void drawText(ArrayList list, Path path, float mRadius, Paint mTextPaint, Canvas mCanvas) {
    String str1 = (String) list.get(0);
    // A positive vertical offset moves text to the right of the clockwise arc, which is toward the
    // centre: the first line sits 25dp in and the second 45dp in.
    float vOffset = Util.dip2px(context, 25);//距离圆弧的距离
    mCanvas.drawTextOnPath(str1, path, 0, vOffset, mTextPaint);  // 先画第一行
    if (list.size() > 1) {
      String str2 = (String) list.get(1);
      vOffset = Util.dip2px(context, 45);//距离圆弧的距离
      mCanvas.drawTextOnPath(str2, path, 0, vOffset, mTextPaint);   //根据已确定好的路径来绘制文字
    }
  }

  /**
   * 设置转盘数据，计算扇形数量等
   */
  public void setmTurnList(ArrayList<GameTurnListBean> list) {
    this.mTurnList = list;
    mTextMap.clear();
    if (mTurnList.size() == 0) return;
    this.panNum = mTurnList.size();
    // For example, 8 items give 45-degree sectors, and diffAngle of 22.5 is the middle of a
    // sector. An empty list returns early and leaves the previous count and angles unchanged.
    this.verPanAngle = (float) (360.0 / panNum);//计算每块扇区的角度
    this.diffAngle = verPanAngle / 2;
    invalidate();
  }

  /**
   * 设置每个扇形文字，最多两排
   */
  private void setTextMap() {
    String string;
    for (GameTurnListBean bean : mTurnList) {
      string = bean.getContent();
      if (string == null) string = "";

      float vOffset = Util.dip2px(context, 25);//距离圆弧的距离
      textPaint.measureText(string);
      // The usable line width is the chord of the sector at the text's distance from the centre: 2
      // × (radius − offset) × sin(half sector angle). With radius 450px, offset 75px and 6 sectors
      // this is 375 × 0.5 × 2 = 375px.
      double v = (radius - vOffset) * Math.sin(verPanAngle / 2.0 / 180.0 * Math.PI) * 2;//计算扇区内一排文字的可用宽度

      float oneTextWidth = textPaint.measureText("回");//一个字宽度
      // Characters are counted in widths of the full-width "回"; with 45px per character, 375 / 45
      // + 0.5 = 8.8 truncates to 8, and one more gives 9 characters on the first line.
      int len = (int) (v / oneTextWidth + 0.5) + 1; // 汉字的个数

      String str1, str2;
      str1 = string;
      str2 = "";
      if (string.length() > len) {//字数太多，需要换行
        str1 = string.substring(0, len);
        str2 = string.substring(len);
      }

      if (str2.length() > 0) {
        vOffset = Util.dip2px(context, 45);//距离圆弧的距离
        v = (radius - vOffset) * Math.sin(verPanAngle / 2.0 / 180.0 * Math.PI) * 2;//计算扇区内一排文字的可用宽度
        // The second line is nearer the centre, so its chord is shorter and no extra character is
        // added; with a 135px offset in the example above, 315 / 45 + 0.5 = 7.5 gives 7.
        len = (int) (v / oneTextWidth + 0.5); // 汉字的个数

        // Text that still does not fit after two lines is cut to the second line's length with
        // "..." added.
        if (str2.length() > len) {
          str2 = str2.substring(0, len);//第二排放不下时截断
          str2 += ("...");
        }
      }

      ArrayList<String> list = new ArrayList<>();
      list.add(str1);
      if (str2.length() > 0) list.add(str2);
      mTextMap.put(bean.getId(), list);
    }
  }

  /**
   * 重置转盘
   */
  public void resetView() {
    InitAngle = 0.0f;
    invalidate();
  }

  /**
   * 开始旋转
   *
   * @param pos 旋转指定位置，从0开始。pos小于0时只多转1度
   */
  public void startRotate(int pos) {
    // Stops the spin from satrtAnimate, so it no longer changes InitAngle.
    if (mAnimator != null) {
      mAnimator.removeAllUpdateListeners();
      mAnimator.cancel();
    }
    float angle; // 转完整圈后还需旋转的角度
    if (pos < 0) {
      angle = 1;
    } else {
      // The value turns the target sector's middle to 12 o'clock. With 6 sectors and pos 2, the
      // angle is 360 − (120 + 30) = 210, and that sector's middle at 60 degrees ends at 270, the
      // top.
      angle = 360 - (pos * verPanAngle + diffAngle);
    }
    // Three full turns are added before the final angle; the cast drops any fraction, for example
    // when 7 sectors give 51.43-degree sectors.
    int DesRotate = (int) (1080 + angle); // 最终需要旋转的角度

    // The animation counts from 0 and is not kept in mAnimator, so the wheel restarts from 0
    // whatever angle the loop had reached.
    ValueAnimator animtor = ValueAnimator.ofInt(0, DesRotate);
    animtor.setInterpolator(new DecelerateInterpolator());
    animtor.setDuration(2000);
    animtor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        int updateValue = (int) animation.getAnimatedValue();
        // The modulo keeps InitAngle within one turn, so the last value, 1290 in the example,
        // leaves the wheel at 210 degrees.
        InitAngle = updateValue % 360;
        //刷新view
        ViewCompat.postInvalidateOnAnimation(RotatePan.this);
      }
    });
    animtor.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (l != null) {
          // The listener is always called with 0, whichever sector was chosen.
          l.endAnimation(0);
        }
      }
    });
    animtor.start();
  }

  /**
   * 开始动画
   */
  public void satrtAnimate() {
    // One full turn every 500ms, repeated up to 10000 times, until startRotate or detaching the view
    // cancels it.
    InitAngle = 0.0f;
    ValueAnimator animtor = ValueAnimator.ofInt(0, 360);
    animtor.setInterpolator(new LinearInterpolator());
    animtor.setDuration(500);
    animtor.setRepeatCount(10000);
    animtor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        int updateValue = (int) animation.getAnimatedValue();
        // The animated range is 0 to 360, so the value is used without a modulo.
        InitAngle = updateValue;
        ViewCompat.postInvalidateOnAnimation(RotatePan.this);
      }
    });
    animtor.start();
    mAnimator = animtor;
  }

  public interface AnimationEndListener {
    void endAnimation(int num);
  }
}
