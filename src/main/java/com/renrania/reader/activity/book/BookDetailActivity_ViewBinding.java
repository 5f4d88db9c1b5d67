/*
 * Connects the book detail screen's layout to a BookDetailActivity: each activity field gets the
 * child view with the matching resource id, and ten of those views get a click listener that
 * forwards to the activity. The constructor looks up every view in one pass, so all ids must be
 * present in the layout before binding. The activity's single onViewClicked(View) receives every
 * tap and must tell the views apart by the view it is handed. The activity holds this binder and
 * calls unbind once, when its views go away, to null its fields and detach the listeners.
 */
package com.renrania.reader.activity.book;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.views.MultipleTextViewGroup;
import com.renrania.reader.views.ObservableScrollView;

/**
 * Implements Butterknife's Unbinder, so the activity can hold this object and release every
 * binding through one unbind call.
 */
public class BookDetailActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in; it is set until unbind runs and null afterwards, which
     * is how a second unbind is detected.
     */
    public BookDetailActivity target;

    /**
     * Each clickable view is kept in its own field so unbind can remove the listener it set; the
     * activity's field for the same view is nulled first, so these are the only references left at
     * that point.
     */
    public View viewIvBack;

    public View viewIvShare;

    public View viewIvBookDetailDescMore;

    /**
     * The "new" row, a LinearLayout, is clickable as a whole, so a tap anywhere inside it reaches
     * onViewClicked with this container as the argument.
     */
    public View viewLlBookDetailNew;

    public View viewLlBottomBuyCollection;

    public View viewTvBottomBuyRead;

    public View viewLlBottomBuy;

    public View viewLlBottomCollection;

    public View viewTvBottomRead;

    /**
     * The description text itself is clickable, alongside the separate "more" arrow in
     * viewIvBookDetailDescMore; both route to the same handler.
     */
    public View viewTvBookDetailDescription;

    /**
     * Binds against the window's decor view, so the activity's content view must already be set or
     * the lookups below fail; must run on the main thread.
     */
    @UiThread
    public BookDetailActivity_ViewBinding(BookDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Takes an explicit root so lookups can be scoped to any view tree; every id below must exist
     * under source.
     */
    @UiThread
    public BookDetailActivity_ViewBinding(final BookDetailActivity target, View source) {
        // Stored first so unbind can later find and clear the activity even if the listeners below
        // are what it mostly tears down.
        this.target = target;

        // Reused scratch variable for each clickable view, which is looked up once, cast into the
        // activity field and then given a listener.
        View view;
        // findRequiredViewAsType throws if the id is missing or the view is not the given class;
        // the quoted text is what appears in that error message. If it throws here or later,
        // fields and listeners set before the failing line stay in place.
        target.sdvBookDetailHeaderBg = Utils.findRequiredViewAsType(source, R.id.sdv_book_detail_header_bg, "field 'sdvBookDetailHeaderBg'", SimpleDraweeView.class);
        // No class is given, so the field receives a plain View and no cast check is made.
        target.vBookDetailHeaderSpace = Utils.findRequiredView(source, R.id.v_book_detail_header_space, "field 'vBookDetailHeaderSpace'");
        target.sdvBookDetailCover = Utils.findRequiredViewAsType(source, R.id.sdv_book_detail_cover, "field 'sdvBookDetailCover'", SimpleDraweeView.class);
        target.rlBookDetailHeaderContent = Utils.findRequiredViewAsType(source, R.id.rl_book_detail_header_content, "field 'rlBookDetailHeaderContent'", RelativeLayout.class);
        target.flBookDetailHeader = Utils.findRequiredViewAsType(source, R.id.fl_book_detail_header, "field 'flBookDetailHeader'", FrameLayout.class);
        target.vBookDetailSpace = Utils.findRequiredView(source, R.id.v_book_detail_space, "field 'vBookDetailSpace'");
        target.llBookDetailContent = Utils.findRequiredViewAsType(source, R.id.ll_book_detail_content, "field 'llBookDetailContent'", LinearLayout.class);
        // The scroll view is the custom ObservableScrollView, so the activity can react to scroll
        // position, for example to fade the header or toolbar.
        target.svBookDetail = Utils.findRequiredViewAsType(source, R.id.sv_book_detail, "field 'svBookDetail'", ObservableScrollView.class);
        // The message mentions both the field and the method because this view feeds both; a
        // missing id here breaks the field and the click handler together.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        // castView checks the already found view against ImageView instead of searching the tree
        // again.
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on back does not
        // call the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passes the tapped view through; for example, a tap on the back arrow calls
                // onViewClicked with the view whose id is R.id.iv_back, and the activity branches
                // on that id.
                target.onViewClicked(v);
            }
        });
        target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
        // Share button follows the same find, cast, keep and listen steps as the back button
        // above.
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
        target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        viewIvShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound as a plain View, so the activity can only use View methods on it without its own
        // cast.
        target.toolbarShield = Utils.findRequiredView(source, R.id.toolbar_shield, "field 'toolbarShield'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
        target.rlBookDetailRoot = Utils.findRequiredViewAsType(source, R.id.rl_book_detail_root, "field 'rlBookDetailRoot'", RelativeLayout.class);
        target.tvBookDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_book_detail_title, "field 'tvBookDetailTitle'", TextView.class);
        target.tvBookDetailAuthor = Utils.findRequiredViewAsType(source, R.id.tv_book_detail_author, "field 'tvBookDetailAuthor'", TextView.class);
        target.tvBookDetailCate = Utils.findRequiredViewAsType(source, R.id.tv_book_detail_cate, "field 'tvBookDetailCate'", TextView.class);
        target.tvBookDetailCurrent = Utils.findRequiredViewAsType(source, R.id.tv_book_detail_current, "field 'tvBookDetailCurrent'", TextView.class);
        target.tvBookDetailOriginal = Utils.findRequiredViewAsType(source, R.id.tv_book_detail_original, "field 'tvBookDetailOriginal'", TextView.class);
        target.tvBookDetailFreeType = Utils.findRequiredViewAsType(source, R.id.tv_book_detail_free_type, "field 'tvBookDetailFreeType'", TextView.class);
        target.tvBookDetailFreeTime = Utils.findRequiredViewAsType(source, R.id.tv_book_detail_free_time, "field 'tvBookDetailFreeTime'", TextView.class);
        target.llBookDetailHeader = Utils.findRequiredViewAsType(source, R.id.ll_book_detail_header, "field 'llBookDetailHeader'", LinearLayout.class);
        target.tvBookDetailFavorites = Utils.findRequiredViewAsType(source, R.id.tv_book_detail_favorites, "field 'tvBookDetailFavorites'", TextView.class);
        // The category row uses the custom MultipleTextViewGroup, so the layout must declare that
        // exact class or the type check throws.
        target.mtvBookDetailCategory = Utils.findRequiredViewAsType(source, R.id.mtv_book_detail_category, "field 'mtvBookDetailCategory'", MultipleTextViewGroup.class);
        // Shows the rest of the description; shares onViewClicked with every other clickable view
        // here.
        view = Utils.findRequiredView(source, R.id.iv_book_detail_desc_more, "field 'ivBookDetailDescMore' and method 'onViewClicked'");
        target.ivBookDetailDescMore = Utils.castView(view, R.id.iv_book_detail_desc_more, "field 'ivBookDetailDescMore'", ImageView.class);
        viewIvBookDetailDescMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvBookDetailNewTitle = Utils.findRequiredViewAsType(source, R.id.tv_book_detail_update_title, "field 'tvBookDetailNewTitle'", TextView.class);
        // The whole latest update row is the click target, not just its title text.
        view = Utils.findRequiredView(source, R.id.ll_book_detail_new, "field 'llBookDetailNew' and method 'onViewClicked'");
        target.llBookDetailNew = Utils.castView(view, R.id.ll_book_detail_new, "field 'llBookDetailNew'", LinearLayout.class);
        viewLlBookDetailNew = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Two RecyclerViews for related book lists; only the views are bound here, and adapters
        // and layout managers must be set by the activity.
        target.rlvBookDetailSame = Utils.findRequiredViewAsType(source, R.id.rlv_book_detail_same, "field 'rlvBookDetailSame'", RecyclerView.class);
        target.rlvBookDetailRecommend = Utils.findRequiredViewAsType(source, R.id.rlv_book_detail_recommend, "field 'rlvBookDetailRecommend'", RecyclerView.class);
        target.tvBookDetailPopularity = Utils.findRequiredViewAsType(source, R.id.tv_book_detail_popularity, "field 'tvBookDetailPopularity'", TextView.class);
        target.ivReview = Utils.findRequiredViewAsType(source, R.id.iv_review, "field 'ivReview'", ImageView.class);
        target.rlBookDetailCover = Utils.findRequiredViewAsType(source, R.id.rl_book_detail_cover, "field 'rlBookDetailCover'", RelativeLayout.class);
        // The bottom bar has two sets of buttons, a buy variant (ll_bottom_buy_collection,
        // tv_bottom_buy_read, ll_bottom_buy) and a plain variant (ll_bottom_collection,
        // tv_bottom_read). All five are bound and clickable whichever set is on screen.
        view = Utils.findRequiredView(source, R.id.ll_bottom_buy_collection, "field 'llBottomBuyCollection' and method 'onViewClicked'");
        target.llBottomBuyCollection = Utils.castView(view, R.id.ll_bottom_buy_collection, "field 'llBottomBuyCollection'", LinearLayout.class);
        viewLlBottomBuyCollection = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Read button of the buy layout; its id differs from tv_bottom_read, so the handler can
        // tell which bar was used.
        view = Utils.findRequiredView(source, R.id.tv_bottom_buy_read, "field 'tvBottomBuyRead' and method 'onViewClicked'");
        target.tvBottomBuyRead = Utils.castView(view, R.id.tv_bottom_buy_read, "field 'tvBottomBuyRead'", TextView.class);
        viewTvBottomBuyRead = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Buy action container; tapping anywhere in it reaches the handler with this LinearLayout
        // as the view.
        view = Utils.findRequiredView(source, R.id.ll_bottom_buy, "field 'llBottomBuy' and method 'onViewClicked'");
        target.llBottomBuy = Utils.castView(view, R.id.ll_bottom_buy, "field 'llBottomBuy'", LinearLayout.class);
        viewLlBottomBuy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlBookDetailBottomBuy = Utils.findRequiredViewAsType(source, R.id.rl_book_detail_bottom_buy, "field 'rlBookDetailBottomBuy'", RelativeLayout.class);
        // Collection button of the plain bottom bar, the counterpart of ll_bottom_buy_collection.
        view = Utils.findRequiredView(source, R.id.ll_bottom_collection, "field 'llBottomCollection' and method 'onViewClicked'");
        target.llBottomCollection = Utils.castView(view, R.id.ll_bottom_collection, "field 'llBottomCollection'", LinearLayout.class);
        viewLlBottomCollection = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Read button of the plain bottom bar.
        view = Utils.findRequiredView(source, R.id.tv_bottom_read, "field 'tvBottomRead' and method 'onViewClicked'");
        target.tvBottomRead = Utils.castView(view, R.id.tv_bottom_read, "field 'tvBottomRead'", TextView.class);
        viewTvBottomRead = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlBookDetailBottom = Utils.findRequiredViewAsType(source, R.id.rl_book_detail_bottom, "field 'rlBookDetailBottom'", RelativeLayout.class);
        target.rlBookDetailHeader = Utils.findRequiredViewAsType(source, R.id.rl_book_detail_header, "field 'rlBookDetailHeader'", RelativeLayout.class);
        target.tvBookDetailRecommend = Utils.findRequiredViewAsType(source, R.id.tv_book_detail_recommend, "field 'tvBookDetailRecommend'", TextView.class);
        target.llBookDetailHeaderVip = Utils.findRequiredViewAsType(source, R.id.ll_book_detail_header_vip, "field 'llBookDetailHeaderVip'", LinearLayout.class);
        // Last clickable view bound; after this line all ten listener fields are non-null, which
        // unbind relies on.
        view = Utils.findRequiredView(source, R.id.tv_book_detail_description, "field 'tvBookDetailDescription' and method 'onViewClicked'");
        target.tvBookDetailDescription = Utils.castView(view, R.id.tv_book_detail_description, "field 'tvBookDetailDescription'", TextView.class);
        viewTvBookDetailDescription = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvBookDetailUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_book_detail_update_time, "field 'tvBookDetailUpdateTime'", TextView.class);
        target.tvBookDetailUpdateNew = Utils.findRequiredViewAsType(source, R.id.tv_book_detail_update_new, "field 'tvBookDetailUpdateNew'", TextView.class);
        // The icons and labels inside the bottom buttons are bound without listeners; taps on them
        // reach the clickable parent containers instead.
        target.ivBottomBuyCollection = Utils.findRequiredViewAsType(source, R.id.iv_bottom_buy_collection, "field 'ivBottomBuyCollection'", ImageView.class);
        target.tvBottomBuyCollection = Utils.findRequiredViewAsType(source, R.id.tv_bottom_buy_collection, "field 'tvBottomBuyCollection'", TextView.class);
        target.tvBottomBuy = Utils.findRequiredViewAsType(source, R.id.tv_bottom_buy, "field 'tvBottomBuy'", TextView.class);
        target.ivBottomCollection = Utils.findRequiredViewAsType(source, R.id.iv_bottom_collection, "field 'ivBottomCollection'", ImageView.class);
        target.tvBottomCollection = Utils.findRequiredViewAsType(source, R.id.tv_bottom_collection, "field 'tvBottomCollection'", TextView.class);
        target.llBookDetailSame = Utils.findRequiredViewAsType(source, R.id.ll_book_detail_same, "field 'llBookDetailSame'", LinearLayout.class);
        target.llBookDetailRecommend = Utils.findRequiredViewAsType(source, R.id.ll_book_detail_recommend, "field 'llBookDetailRecommend'", LinearLayout.class);
        target.ivBottomBuy = Utils.findRequiredViewAsType(source, R.id.iv_bottom_buy, "field 'ivBottomBuy'", ImageView.class);
        target.tvBottomBuyDiscount = Utils.findRequiredViewAsType(source, R.id.tv_bottom_buy_discount, "field 'tvBottomBuyDiscount'", TextView.class);
        target.rlBookDetailOriginal = Utils.findRequiredViewAsType(source, R.id.rl_book_detail_original, "field 'rlBookDetailOriginal'", RelativeLayout.class);
        // The root is a CoordinatorLayout, so the layout's top element must be that class or
        // binding fails here.
        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", CoordinatorLayout.class);
        // Failure panel, bound like any other view so the activity can switch between it and the
        // content.
        target.llFailed = Utils.findRequiredViewAsType(source, R.id.ll_failed, "field 'llFailed'", LinearLayout.class);
        target.rlBookDetailRecommend = Utils.findRequiredViewAsType(source, R.id.rl_book_detail_recommend, "field 'rlBookDetailRecommend'", RelativeLayout.class);
        target.tvDetailRecommend = Utils.findRequiredViewAsType(source, R.id.tv_detail_recommend, "field 'tvDetailRecommend'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the activity fields can still be cleared after this.target is
        // nulled on the next lines.
        BookDetailActivity target = this.target;
        // A second unbind, or any call after the first, throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field work, so even if a later step throws, a repeat call still
        // reports the bindings as cleared.
        this.target = null;

        // Nulls every field set in the constructor, in the same order, so the activity keeps no
        // view references after unbind.
        target.sdvBookDetailHeaderBg = null;
        target.vBookDetailHeaderSpace = null;
        target.sdvBookDetailCover = null;
        target.rlBookDetailHeaderContent = null;
        target.flBookDetailHeader = null;
        target.vBookDetailSpace = null;
        target.llBookDetailContent = null;
        target.svBookDetail = null;
        target.ivBack = null;
        target.tvHeaderTitle = null;
        target.ivShare = null;
        target.toolbarShield = null;
        target.toolbar = null;
        target.rlBookDetailRoot = null;
        target.tvBookDetailTitle = null;
        target.tvBookDetailAuthor = null;
        target.tvBookDetailCate = null;
        target.tvBookDetailCurrent = null;
        target.tvBookDetailOriginal = null;
        target.tvBookDetailFreeType = null;
        target.tvBookDetailFreeTime = null;
        target.llBookDetailHeader = null;
        target.tvBookDetailFavorites = null;
        target.mtvBookDetailCategory = null;
        target.ivBookDetailDescMore = null;
        target.tvBookDetailNewTitle = null;
        target.llBookDetailNew = null;
        target.rlvBookDetailSame = null;
        target.rlvBookDetailRecommend = null;
        target.tvBookDetailPopularity = null;
        target.ivReview = null;
        target.rlBookDetailCover = null;
        target.llBottomBuyCollection = null;
        target.tvBottomBuyRead = null;
        target.llBottomBuy = null;
        target.rlBookDetailBottomBuy = null;
        target.llBottomCollection = null;
        target.tvBottomRead = null;
        target.rlBookDetailBottom = null;
        target.rlBookDetailHeader = null;
        target.tvBookDetailRecommend = null;
        target.llBookDetailHeaderVip = null;
        target.tvBookDetailDescription = null;
        target.tvBookDetailUpdateTime = null;
        target.tvBookDetailUpdateNew = null;
        target.ivBottomBuyCollection = null;
        target.tvBottomBuyCollection = null;
        target.tvBottomBuy = null;
        target.ivBottomCollection = null;
        target.tvBottomCollection = null;
        target.llBookDetailSame = null;
        target.llBookDetailRecommend = null;
        target.ivBottomBuy = null;
        target.tvBottomBuyDiscount = null;
        target.rlBookDetailOriginal = null;
        target.rlRoot = null;
        target.llFailed = null;
        target.rlBookDetailRecommend = null;
        target.tvDetailRecommend = null;

        // Removing each listener drops the anonymous class that holds the activity, so a view that
        // outlives the activity does not keep it alive; each field is then nulled.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewIvShare.setOnClickListener(null);
        viewIvShare = null;
        viewIvBookDetailDescMore.setOnClickListener(null);
        viewIvBookDetailDescMore = null;
        viewLlBookDetailNew.setOnClickListener(null);
        viewLlBookDetailNew = null;
        viewLlBottomBuyCollection.setOnClickListener(null);
        viewLlBottomBuyCollection = null;
        viewTvBottomBuyRead.setOnClickListener(null);
        viewTvBottomBuyRead = null;
        viewLlBottomBuy.setOnClickListener(null);
        viewLlBottomBuy = null;
        viewLlBottomCollection.setOnClickListener(null);
        viewLlBottomCollection = null;
        viewTvBottomRead.setOnClickListener(null);
        viewTvBottomRead = null;
        viewTvBookDetailDescription.setOnClickListener(null);
        // After this line all ten listener fields are null; the binder cannot be rebound and needs
        // a new instance.
        viewTvBookDetailDescription = null;
    }
}
