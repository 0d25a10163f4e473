/*
 * Builds a bottom tab bar from a TabAdapter: each entry gets its own ConstraintLayout holding an
 * icon, an optional animation view and an optional badge, and the items are chained horizontally
 * across this view. Assigning adapter runs initView, which clears and rebuilds the items, lays out
 * the chain, attaches the items and reselects currentSelect. Three parallel lists keep adapter
 * index order throughout. Selecting an item swaps its icon for its animation view and plays or
 * stops PAGViews. Taps reach the click listeners through a gesture detector on each item, and
 * badge JSON from an event channel updates the TextView badges using per-item config read from the
 * adapter data.
 */
package com.zenbefen.android.lib_hogeview.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.get
import androidx.lifecycle.LifecycleOwner

import org.libpag.PAGView

import tab.TabAdapter

import eventbus.EventBus
import logging.AppLogger
import utils.ConfigUtils
import utils.hide
import utils.show

/**
 * Bottom tab bar that builds one ConstraintLayout item per adapter entry. itemList and
 * itemViewList are filled in adapter index order; itemPagViewList too, with null where
 * createContentView returns no view.
 */
open class BottomTabView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ):ConstraintLayout(context, attrs, defStyleAttr){

        private val TAG = "BottomTabView"

        /**
         * Every assignment, null included, goes through initView, which clears the old items
         * first. A null adapter leaves the bar empty, and a new one rebuilds every item and
         * reselects that adapter's default index.
         */
        var adapter:TabAdapter<out Any>? = null
            set(value) {
                field = value
                AppLogger.log(TAG,"tab数量为:"+value?.getCount())
                initView()
            }

        /**
         * Parallel lists indexed by adapter position: itemList holds each item container,
         * itemViewList its icon and itemPagViewList its content view or null, so index i in one
         * matches index i in the others.
         */
        val itemList:MutableList<ConstraintLayout> = ArrayList()
        val itemViewList:MutableList<HogeImageView> = ArrayList()
        val itemPagViewList:MutableList<View?> = ArrayList()

        /**
         * Optional receivers of the tapped item's adapter index; while they are null, taps are
         * only logged.
         */
        var onItemClick:OnItemClickListener? = null
        var onDoubleClick:OnDoubleClickListener? = null

        /**
         * Index last applied by setItemSelected. addItems overwrites it with the adapter's default
         * index before initView reselects it.
         */
        var currentSelect:Int=0

        /**
         * The lists are declared above this block, so they already exist when initView runs here.
         * adapter is still null at this point, so this first pass builds no items.
         */
        init{
            initAttrs(context,attrs)
            initView()
        }

        fun initAttrs(context: Context, attrs: AttributeSet?) {

        }


        /**
         * Numbers are truncated, and strings go through a float parse first, so "3.7" gives 3.
         * Anything else, including null or an unparsable string, gives 0.
         */
        fun toInt(obj: Any?): Int {
            try {
                return when (obj) {
                    is Number -> obj.toInt()
                    is String -> obj.toFloatOrNull()?.toInt() ?: 0
                    else -> 0
                }
            } catch (e: Exception) {}
            return 0
        }

        //对item布局
        fun layoutItems(){
            // Items form a horizontal chain: each item's start links to the previous item's end
            // and its end to the next item's start, and the outer ends are pinned to the parent.
            // With MATCH_CONSTRAINT widths the chain shares the width evenly, e.g. four items on a
            // 1080 px bar get 270 px each. The constraints use the ids set in addItems, so this
            // must run after it.
            if (itemList.size==1){
                itemList[0].layoutParams = createItemLayoutParams()
            }else if(itemList.size>1){
                itemList.forEachIndexed{ index, constraintLayout ->
                    AppLogger.log(TAG,"更新布局参数:"+index)
                    if(index == 0){
                        constraintLayout.layoutParams = createItemLayoutParams(rightView = itemList[1])
                    }else if(index == itemList.size-1){
                        constraintLayout.layoutParams = createItemLayoutParams(itemList[index-1])
                    }else{
                        constraintLayout.layoutParams = createItemLayoutParams(itemList[index-1],itemList[index+1])
                    }
                }
            }
        }

        /**
         * A view can have only one parent and addView throws otherwise, so each item is removed
         * from its current parent before it is added here.
         */
        fun attachItems(){
            AppLogger.log(TAG,"attach items"+itemList.size)
            itemList.forEach {
                val parent: ViewParent? = it.parent
                if (parent != null) {
                    (parent as ViewGroup).removeView(it)
                }
                addView(it)
            }
        }

        /**
         * Removes the items from their parent but keeps the lists, unlike clearItems.
         */
        fun detachItems(){
            AppLogger.log(TAG,"detach items")
            itemList.forEach {
                val parent: ViewParent? = it.parent
                if (parent != null) {
                    (parent as ViewGroup).removeView(it)
                }
            }
        }

        /**
         * Runs at the start of every addItems, so a rebuild never leaves stale views in this
         * layout or stale entries in the lists.
         */
        fun clearItems(){
            AppLogger.log(TAG,"clear items")
            detachItems()
            itemList.clear()
            itemViewList.clear()
            itemPagViewList.clear()
        }

        /**
         * The order matters: addItems creates the views and ids, layoutItems needs those ids,
         * attachItems needs the params, and setItemSelected then shows the right icon or
         * animation. Badge updates are observed only when the context is a LifecycleOwner; each
         * string from the channel goes to updateBadges.
         */
        open fun initView(){
            addItems()
            layoutItems()
            attachItems()
            setItemSelected(currentSelect)
            (context as? LifecycleOwner)?.let { activity ->
                EventBus.getChannel("hmasRefreshBottomTabBadge", String::class.java, null)
                        .observe(activity) { badge ->
                    updateBadges(badge)
                }
            }
        }

        /**
         * Hook for subclasses to wrap the icon. The returned view is what the item holds, and
         * middle is true for index count / 2.
         */
        open fun createItemView(hogeImageView:HogeImageView, middle:Boolean):View{
            return hogeImageView
        }

        /**
         * Makes a square badge of badgeHeight px, or wrap-content when that is 0, aligned to the
         * icon's top-start and pushed right by the item width plus offsetX. For example, a width
         * of 48 and an offsetX of -10 place it 38 px from the icon's start. The adapter must be
         * set.
         */
        fun createBadgeLayoutParams(target:HogeImageView,offsetX:Float, offsetY:Float,badgeHeight:Float):LayoutParams{
            val badgeViewParams: LayoutParams = LayoutParams(
                if (badgeHeight != 0f) badgeHeight.toInt() else LayoutParams.WRAP_CONTENT,
                if (badgeHeight != 0f) badgeHeight.toInt() else LayoutParams.WRAP_CONTENT
            )
            badgeViewParams.topToTop = target.id
            badgeViewParams.startToStart = target.id
            badgeViewParams.marginStart = (adapter!!.getItemWidth()+offsetX).toInt()
            badgeViewParams.topMargin = offsetY.toInt()
            return badgeViewParams
        }

        // 图标及动画视图的布局参数
        fun createImgLayoutParams(isPagView:Boolean = false,isMiddle:Boolean = false):LayoutParams{
            // Callers use this only inside adapter?.let, and the adapter!! reads below need the
            // adapter set.
            var imgViewParams: LayoutParams
            if (adapter != null) {
                // In "selectBump" mode the animation view spans the width and is pagHeight +
                // bumpOffset tall, e.g. 60 + 12 = 72. Otherwise a zero item width or height
                // becomes MATCH_PARENT.
                if(adapter!!.getBumpType() == "selectBump" && isPagView){
                    imgViewParams = LayoutParams(LayoutParams.MATCH_PARENT, adapter!!.getPagHeight()+adapter!!.getBumpOffset())
                }else{
                    imgViewParams = LayoutParams(if(adapter!!.getItemWidth()==0) LayoutParams.MATCH_PARENT else adapter!!.getItemWidth(), if(adapter!!.getItemHeight()==0) LayoutParams.MATCH_PARENT else adapter!!.getItemHeight())
                }
            } else {
                imgViewParams =  LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            }

            // A selectBump animation view keeps only its bottom constraint, so it grows upward
            // from the item's bottom edge instead of being centred.
            if(!(adapter!!.getBumpType() == "selectBump" && isPagView)){
                imgViewParams.topToTop = LayoutParams.PARENT_ID
            }

            imgViewParams.bottomToBottom = LayoutParams.PARENT_ID
            imgViewParams.startToStart = LayoutParams.PARENT_ID
            imgViewParams.endToEnd = LayoutParams.PARENT_ID

            // middleBump 时中间项加大并上移
            if(adapter!!.getBumpType() == "middleBump" && isMiddle){
                // For example, a 40x40 icon with offset 10 becomes 50x50 and sits 10 px above the
                // bottom.
                imgViewParams.bottomMargin = adapter!!.getBumpOffset()
                imgViewParams.width = adapter!!.getItemWidth()+ adapter!!.getBumpOffset()
                imgViewParams.height = adapter!!.getItemHeight()+ adapter!!.getBumpOffset()
            }
            return imgViewParams
        }

        /**
         * The item fills the parent's height and takes its width from the horizontal constraints.
         * A missing neighbour on either side pins that edge to the parent.
         */
        fun createItemLayoutParams(leftView: View? = null, rightView: View? = null): LayoutParams {
            val itemLayoutParams: LayoutParams = LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT)
            itemLayoutParams.topToTop = LayoutParams.PARENT_ID
            itemLayoutParams.bottomToBottom = LayoutParams.PARENT_ID
            if (leftView == null) {itemLayoutParams.startToStart = LayoutParams.PARENT_ID}
            else {itemLayoutParams.startToEnd = leftView.id}

            if (rightView==null) {itemLayoutParams.endToEnd = LayoutParams.PARENT_ID}
            else {itemLayoutParams.endToStart = rightView.id}
            return itemLayoutParams
        }

        /**
         * Every icon gets isSelected set, so an index outside the range deselects all of them.
         * Where a content view exists, the selected item shows it and hides its icon with
         * INVISIBLE, which keeps the icon's space, and a PAGView starts playing. Every other item
         * shows its icon and stops its PAGView. A null content view skips only that item's swap.
         */
        open fun setItemSelected(selectedIndex: Int) {
            itemViewList.forEachIndexed { index, imageView ->
                imageView.isSelected = (index == selectedIndex);

                // 选中项显示动画视图，其余项显示图标
                if(itemPagViewList.size>0 && index<itemPagViewList.size){
                    if(index == selectedIndex){
                        val view = itemPagViewList[index] ?: return@forEachIndexed
                        view.visibility =View.VISIBLE
                        itemViewList[index].visibility = View.INVISIBLE

                        when (view) {
                            is PAGView -> {
                                view.play()
                            }
                        }
                    }else{
                        val view = itemPagViewList[index] ?: return@forEachIndexed
                        itemViewList[index].visibility = View.VISIBLE
                        view.visibility = View.INVISIBLE

                        when (view) {
                            is PAGView -> {
                                view.stop()
                            }
                        }
                    }
                }
            }
            currentSelect = selectedIndex
        }

        fun addItems() {
            clearItems()

            adapter?.let {
                // Set here so that the setItemSelected call in initView picks up the adapter's
                // default.
                currentSelect = it.getDefaultIndex()

                for(i in 0 until it.getCount()){
                    val imageView = HogeImageView(context);
                    val itemLayout = ConstraintLayout(context)
                    // Integer division picks the middle: 5 items give index 2, and 4 items also
                    // give index 2, the third.
                    val isMiddle:Boolean = (it.getCount() / 2) == i;

                    imageView.id = View.generateViewId()
                    itemLayout.id = View.generateViewId()
                    imageView.setImageDrawable(it.createIcon(i,context))

                    // Icons use the non-animation params, and isMiddle matters only in middleBump
                    // mode.
                    itemLayout.addView(createItemView(imageView,isMiddle),createImgLayoutParams(isMiddle = isMiddle))
                    itemViewList.add(imageView)
                    val itemTouchListener = ItemGestureListener(i)
                    val detector = GestureDetectorCompat(context, itemTouchListener)
                    // Returning true consumes every event, so the detector sees the whole gesture,
                    // including the second tap of a double tap.
                    itemLayout.setOnTouchListener { _, event ->
                        detector.onTouchEvent(event)
                        true
                    }
                    itemList.add(itemLayout)
                }

                addContentViews()
            }

        }
        /**
         * Runs after all the icons exist and adds each content view above its item's icon.
         */
        fun addContentViews() {
            adapter?.let {
            for(i in 0 until it.getCount()){
                AppLogger.log(TAG, "it.size is " + it.getCount())
                val view =it.createContentView(i,context)
                val isMiddle:Boolean = (it.getCount() / 2) == i; // 注意顺序
                // Null is added too, so this list stays index-aligned with itemList and
                // itemViewList.
                itemPagViewList.add(view);
                view?.let{
                    view.layoutParams = createImgLayoutParams(true,isMiddle)
                    itemList[i].addView(view)
                }
            }
        }
            // Badges are added last, after the content views, so they sit above both the icon and
            // the animation.
            addBadgeViews()
        }

        // 按事件数据刷新各项角标
        fun updateBadges(badgeViewString: String?) {
            val bottomTabConfig = adapter ?: return
            // The adapter data is serialised to JSON, and its tabbar/items array is read with "/"
            // as the path separator.
            val itemsNode = ConfigUtils.getValue(ConfigUtils.toJson(bottomTabConfig.getData()), "tabbar/items", "/")
            // Nothing changes unless the items node is a list and the badge string is JSON.
            val list = (if (itemsNode is List<*> && ConfigUtils.isJson(badgeViewString)) itemsNode else null) ?: return
            // Walks the adapter positions, reading itemList and the items array at the same index,
            // and updates every TextView child of that item.
            repeat(bottomTabConfig.getCount()) { index ->
                val layout = itemList[index]
                repeat(layout.childCount) {
                    val child = layout[it] as? TextView ?: return@repeat
                    val itemData = ConfigUtils.toJson(list[index])
                    val badgeEnable = ConfigUtils.getValue(itemData, "config/badge/enable", "/")
                    val badgeStyle = ConfigUtils.getValue(itemData, "config/badge/style", "/")
                    val badgeMaxNumber = toInt(ConfigUtils.getValue(itemData, "config/badge/maxNum", "/"))
                    // A badge counts as enabled for boolean true or for the strings yes, 1 or
                    // true; other items are left untouched.
                    if (badgeEnable == true || badgeEnable == "yes" || badgeEnable == "1" || badgeEnable == "true") {
                        val badgeSign = ConfigUtils.getValue(itemData, "config/badge/badgeSign", "/")
                        if (badgeViewString != null) {
                            // badgeSign selects this item's entry in the event JSON: with
                            // badgeSign x, the code reads x/num and x/badgetext.
                            val num = toInt(ConfigUtils.getValue(badgeViewString, badgeSign.toString() + "/num", "/"))
                            val badgeText = ConfigUtils.getValue(badgeViewString, badgeSign.toString() + "/badgetext", "/")
                            // Non-empty badgetext is shown as it is. Otherwise the number style
                            // shows the count capped by maxNum, e.g. num 120 with maxNum 99 gives
                            // 99+. Any other style gives no text, and a count of 0 or less hides
                            // the badge.
                            if (!TextUtils.isEmpty(badgeText.toString())) {
                                child.show()
                                child.text = badgeText.toString()
                            } else {
                                var number = ""
                                if (badgeStyle == "number") {
                                    number = if (num <= badgeMaxNumber) "$num" else "$badgeMaxNumber+"
                                }
                                child.text = number
                                if (num <= 0) child.hide() else child.show()
                            }
                        }
                    }
                }
            }
        }

        /**
         * getBadgeOffset gives an x,y pair that is used as extra start and top margins. Each badge
         * is anchored to the icon at the same index, so itemViewList must already be filled.
         */
        fun addBadgeViews() {
            adapter?.let {

                for(i in 0 until it.getCount()){
                    val badgeView = it.createBadgeView(i, context)
                    badgeView?.let { view ->
                        val offset = it.getBadgeOffset(i, view)
                        val badgeHeight = it.getBadgeHeight(i)
                        itemList[i].addView(
                            badgeView,
                            createBadgeLayoutParams(itemViewList[i], offset.first, offset.second, badgeHeight)
                        )
                    }
                }

            }
        }
        /**
         * onItemTap fires only when no second tap follows, so a double tap calls onItemDoubleTap
         * without a preceding onItemTap.
         */
        inner class ItemGestureListener(val index:Int): GestureDetector.SimpleOnGestureListener() {
            /**
             * Returning true marks the gesture as handled; with no listener set, the tap is only
             * logged.
             */
            override fun onDoubleTap(e: MotionEvent): Boolean {
                AppLogger.log(TAG, "BottomView item double-tap:${index}")
                onDoubleClick?.onItemDoubleTap(index)
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                AppLogger.log(TAG, "BottomView item click:${index}")
                onItemClick?.onItemTap(index)
                return true
            }
        }
        interface OnDoubleClickListener{
            fun onItemDoubleTap(index: Int)
        }
        interface OnItemClickListener{
            fun onItemTap(index: Int)
        }
}
