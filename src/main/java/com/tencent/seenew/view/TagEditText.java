/*
 * Edits text holding inline tags: each tag is stored as a TagObject and appears in the text as one
 * marker character chosen by its type followed by its name, with an icon span drawn over the
 * marker. A text watcher recolors each occurrence of each listed tag, onSelectionChanged pushes
 * the caret out of a tag, and the delete key first selects a whole tag, then removes it along with
 * its list entry. getMixTagsText turns the text into a form with each tag replaced by "#" and its
 * id, and the static mixTextWithTags rebuilds display text from that form with icons and clickable
 * names. Tags are linked to the text only by searching for their text, so every copy of a tag's
 * text counts as that tag.
 */
package com.tencent.seenew.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.common.BaseApplication;
import com.tencent.common.log.QLog;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.TagHomePageActivity;
import com.tencent.seenew.ssomodel.Style.TagDisplay;
import com.tencent.view.VerticalCenterImageSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义的EditText控件，主要实现以下功能：
 * 1)获取标签对象
 * 2)添加标签对象
 * 3)移动光标范围
 */
public class TagEditText extends AppCompatEditText {

    /**
     * Tags added by insertObject, in insertion order; entries leave only through the delete key
     * handling or when the text becomes empty.
     */
    private List<TagObject> mTagObjectsList = new ArrayList<>();

    /**
     * Colors tag text in refreshEditTextUI and in the clickable spans built by mixTextWithTags.
     */
    private final static int mForegroundColor = 0xFF4578CA; //文字前景色
    /**
     * Used as the selection highlight color.
     */
    private final static int mBackgroundColor = 0xFFFFDEAD; //文字背景色

    public TagEditText(Context context) {
        this(context, null);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (null == mTagObjectsList) {
            return;
        }
        if (mTagObjectsList.size() == 0) {
            return;
        }
        String text = getText().toString();
        // For each occurrence of each tag, a caret strictly after the tag's first character and up
        // to its end is moved to the end. Example: tag at 3..8, selStart 5 gives setSelection(8),
        // while selStart 3, just before it, is left alone. A range selection starting inside a tag
        // collapses to the tag's end.
        for (int i = 0; i < mTagObjectsList.size(); ++i) {
            String string = mTagObjectsList.get(i).getObjectText();
            for (int offset = 0; (offset = text.indexOf(string, offset)) != -1; ) {
                offset = offset + string.length();
                int start = offset - string.length();
                int end = offset;
                if (selStart > start && selStart <= end) {
                    setSelection(end);
                }
                if (offset < text.length()) {
                } else {
                    break;
                }
            }
        }
    }

    public TagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor runs initView; the one-argument constructor reaches it through
        // this one.
        initView();
    }

    /**
     * 初始化各个控件
     */
    private void initView() {
        setHighlightColor(mBackgroundColor);

        // After each edit the whole text is rescanned for tag texts and recolored.
        addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                //处理是否是标签类型
                refreshEditTextUI(s.toString());
            }
        });
        setOnKeyListener(new OnKeyListener() {

            /**
             * 删除键：选中内容恰为标签时移除该标签对象；
             * 光标位于标签内时先选中整个标签
             */
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        int start = getSelectionStart();
                        int end = getSelectionEnd();
                        // With a selection the key is not consumed, so the default delete removes
                        // the text. Each tag found inside the selection, longest first, also drops
                        // one matching entry from the list.
                        if ((start - end) != 0) {
                            String text = getText().toString().substring(start, end);
                            for (TagObject tagObject : longestFirst()) {
                                int at = text.indexOf(tagObject.getObjectText());
                                if (at != -1) {
                                    mTagObjectsList.remove(tagObject);
                                    // Cutting the found text stops a shorter tag from matching
                                    // inside a longer one already counted: with names "ab" and
                                    // "abc" of one type, a selection holding only the longer tag
                                    // removes only its entry.
                                    text = text.substring(0, at) + text.substring(at + tagObject.getObjectText().length());
                                }
                            }
                            return false;
                        }
                        String text = getText().toString();
                        for (int i = 0; i < mTagObjectsList.size(); ++i) {
                            String string = mTagObjectsList.get(i).getObjectText();
                            for (int offset = 0; (offset = text.indexOf(string, offset)) != -1; ) {
                                // With no selection, a caret anywhere within a tag, either end
                                // included, selects the whole tag and consumes the key, so the
                                // first delete only selects and the next removes it through the
                                // branch above. Example: tag at 4..9 and caret at 9 selects 4..9.
                                // A caret at 0 never selects a tag.
                                if (start == 0) {
                                    offset = offset + string.length();
                                    continue;
                                }
                                if (start >= offset && start <= offset + string.length()) {
                                    setSelection(offset, offset + string.length());
                                    return true;
                                }
                                offset = offset + string.length();
                                if (offset < text.length()) {
                                } else {
                                    break;
                                }
                            }

                        }
                    }
                }


                // Other keys, and a delete with no tag at the caret, fall through to the default
                // handling.
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the text itself can scroll, DOWN stops the parent from intercepting so a vertical
        // drag scrolls this field; UP or CANCEL lets the parent intercept again.
        if (canVerticalScroll()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
            }
        }
        boolean touchResult = false;
        // Exceptions from the base handling are printed, and the event is then reported as not
        // consumed.
        try {
            touchResult = super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return touchResult;
    }

    private boolean canVerticalScroll() {
        int scrollY = getScrollY();
        // Compares the text layout's height with the visible height inside the compound padding.
        // Example: layout 600 and visible 400 give 200, and scrollY 0 returns true because 0 <
        // 199. When the text fits, the difference is zero or negative and scrollY 0 returns false.
        int scrollRange = getLayout().getHeight();
        int scrollExtent = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }


    /**
     * 刷新输入框对象
     */
    private void refreshEditTextUI(String string) {
        // With no tags nothing is colored. Empty text drops every entry, after which the loop has
        // nothing to scan.
        if (mTagObjectsList.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(string)) {
            mTagObjectsList.clear();
        }
        Editable text = getText();
        for (int i = 0; i < mTagObjectsList.size(); ++i) {
            String string2 = mTagObjectsList.get(i).getObjectText();
            for (int offset = 0; (offset = string.indexOf(string2, offset)) != -1; ) {
                // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after a tag from taking its
                // color.
                text.setSpan(
                        new ForegroundColorSpan(mForegroundColor),
                        offset,
                        offset + string2.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                offset = offset + string2.length();
                if (offset < string.length()) {
                } else {
                    break;
                }
            }

        }
    }

    public void replaceByObject(int insertPoint, TagObject contactObject) {
        // Replaces the one character at insertPoint with the tag and a trailing space; that
        // position must lie inside the text.
        getText().delete(insertPoint, insertPoint + 1);
        setSelection(insertPoint);
        insertObject(contactObject);
    }

    public void deleteNewCharSequence(int startSelection, int targetTextLenght) {
        // Removes targetTextLenght characters from startSelection and leaves the caret there; the
        // range must lie inside the text.
        getText().delete(startSelection, startSelection + targetTextLenght);
        setSelection(startSelection);
    }


    /**
     * 插入类型
     */
    public void insertObject(TagObject object) {
        if (null == object) {
            return;
        }
        String objectString = object.getObjectText();
        if (TextUtils.isEmpty(objectString)) {
            return;
        }
        // The icon span covers only the first character, the type marker from getObjectText, so
        // the marker is drawn as the icon and the name stays as text.
        VerticalCenterImageSpan span = new VerticalCenterImageSpan(object.getTagDrawable(), DynamicDrawableSpan.ALIGN_BOTTOM);

        SpannableString spannableString = new SpannableString(objectString);
        spannableString.setSpan(span, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Added before the insert so the recolor pass the insert triggers already finds it.
        mTagObjectsList.add(object);
        //判断插入点位置，防止插入点大于整个内容
        int startInsert = getSelectionStart();
        Editable tempEditText = getText();
        // Inserting at the caret pushes the caret past the inserted text, so the next insert at
        // getSelectionStart() puts the space right after the tag, and setSelection leaves the
        // caret after that space.
        if (startInsert >= 0 && startInsert < tempEditText.length()) {
            tempEditText.insert(startInsert, spannableString);
            tempEditText.insert(getSelectionStart(), " ");
            setSelection(getSelectionStart());
        } else {
            // Otherwise the tag is appended at the end, and the space goes in at the caret as
            // above.
            tempEditText.append(spannableString);
            tempEditText.insert(getSelectionStart(), " ");
            setSelection(getSelectionStart());
        }
    }

    /**
     * 获取文本内容（拼装混合信息）
     *
     * @return string
     */
    public String getMixTagsText() {
        // Example: a type-2 tag named cat with id 42 is stored as character 19 plus "cat" and
        // becomes "#42". Every occurrence is replaced, and the search restarts from 0 after each
        // replacement.
        String text = getText().toString();
        QLog.i("TagEdit", 4, "text beforce:" + text);
        if (this.mTagObjectsList.size() > 0) {
            // Longest first, so a tag whose text starts another's doesn't replace part of it.
            List<TagObject> tagObjects = longestFirst();
            for (int i = 0; i < tagObjects.size(); i++) {
                int offset;
                do {
                    String target = tagObjects.get(i).getObjectText();
                    offset = text.indexOf(target, 0);
                    if (offset != -1) {
                        text = text.substring(0, offset) +
                                "#" + tagObjects.get(i).tagId +
                                text.substring(offset + target.length());
                    }
                } while (offset != -1);
            }
        }
        QLog.i("TagEdit", 4, "text after:" + text);
        return text;
    }

    public ArrayList<TagDisplay> getTags() {
        // Each entry becomes a TagDisplay with the plain name, without the type marker; duplicate
        // entries give duplicate TagDisplays.
        ArrayList<TagDisplay> list = new ArrayList<>();
        if (this.mTagObjectsList.size() > 0) {
            for (int i = 0; i < mTagObjectsList.size(); i++) {
                TagObject tagObj = mTagObjectsList.get(i);
                TagDisplay tag = new TagDisplay();
                tag.id = tagObj.tagId;
                tag.type = tagObj.tagType;
                tag.name = tagObj.objectText;
                list.add(tag);
            }
        }
        return list;
    }

    /**
     * At each '#', if a "#" plus id marker starts there, the text before it is copied and the
     * marker becomes "#" plus the tag's name, with the type icon over the "#" and a click span
     * over the whole name that opens TagHomePageActivity with the id as "tag_id". A '#' matching
     * no id is copied as it is. Example: "hi #12 x" with id 12 named cat gives "hi #cat x". Null
     * text gives an empty result, and no tags give the text unchanged.
     */
    public static SpannableStringBuilder mixTextWithTags(String text, final ArrayList<TagDisplay> tags) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (text != null) {
            if (tags != null && tags.size() > 0) {
                int index = 0;
                int last = index;
                do {
                    index = text.indexOf('#', last);
                    if (index != -1) {
                        boolean isHit = false;
                        // The longest marker that starts here wins. With ids "1" and "12", "#12"
                        // matches "12".
                        for (int i = 0; i < tags.size(); i++) {
                            String tag = "#" + tags.get(i).id;
                            int pos = text.indexOf(tag, index);
                            // pos == index means the marker starts at this '#'; among tags with
                            // the same id, the first in the list wins through the break.
                            if (pos != -1 && pos == index && !hasLongerMarker(text, index, tags, tag.length())) {
                                isHit = true;
                                spannableStringBuilder.append(text.substring(last, index));
                                VerticalCenterImageSpan span = new VerticalCenterImageSpan(getTagDrawable(tags.get(i).type), DynamicDrawableSpan.ALIGN_BOTTOM);
                                SpannableString objectsp = new SpannableString("#" + tags.get(i).name);
                                objectsp.setSpan(span, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                                final String tagId = tags.get(i).id;
                                objectsp.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        Intent intent = new Intent(BaseApplication.getContext(), TagHomePageActivity.class);
                                        // The application context has no task of its own, so
                                        // starting an activity from it needs NEW_TASK.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("tag_id", tagId);
                                        BaseApplication.getContext().startActivity(intent);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        // Drops the link underline and paints the name in the tag
                                        // color.
                                        ds.setUnderlineText(false);
                                        ds.setColor(mForegroundColor);
                                    }
                                }, 0, tags.get(i).name.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableStringBuilder.append(objectsp);
                                // Resumes after the "#id" marker in the source text, not after the
                                // displayed name.
                                last = index + tag.length();
                                break;
                            }
                        }
                        if (!isHit) {
                            // No marker here: copy up to and including this '#' and search on from
                            // the next character.
                            spannableStringBuilder.append(text.substring(last, index + 1));
                            last = index + 1;
                        }
                    } else {
                        spannableStringBuilder.append(text.substring(last, text.length()));
                    }
                } while (index != -1);
            } else {
                spannableStringBuilder.append(text);
            }
        }
        return spannableStringBuilder;
    }

    private List<TagObject> longestFirst() {
        List<TagObject> tagObjects = new ArrayList<>(mTagObjectsList);
        // Sorts a copy by text length, longest first; the list itself keeps insertion order, and
        // tags of equal length keep their relative order because the sort is stable.
        Collections.sort(tagObjects, (a, b) -> b.getObjectText().length() - a.getObjectText().length());
        return tagObjects;
    }

    private static boolean hasLongerMarker(String text, int index, ArrayList<TagDisplay> tags, int length) {
        for (TagDisplay t : tags) {
            String marker = "#" + t.id;
            // True when some id's marker is longer than the candidate and also starts at index,
            // e.g. "#12" against "#1" in "#123".
            if (marker.length() > length && text.startsWith(marker, index)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One tag's name, type and id; the type picks both the marker character and the icon. tagType
     * stays 3 and tagId empty until setTagData is called.
     */
    public static class TagObject {
        private String objectText;          //标签文本
        private int tagType = 3;
        private String tagId = "";         //标签对应的objectValue

        /*
         *获取标签文本
         * 标签的prefix: 18属于地址；19属于tag；17属于话题
         *
         */
        public String getObjectText() {
            // Marker character 18 for type 4, 19 for type 2 and 17 for any other type goes before
            // the name; this prefixed form is what the text and all matching use.
            char prefix = 17;
            if (tagType == 4) {
                prefix = 18;
            } else if (tagType == 2) {
                prefix = 19;
            }
            return prefix + objectText;
        }

        public Drawable getTagDrawable() {
            int iconId = R.drawable.icon_topic_green_big;
            if (tagType == 4) {
                iconId = R.drawable.icon_location_green_big;
            } else if (tagType == 2) {
                iconId = R.drawable.icon_tag_green_big;
            }

            Drawable d = BaseApplication.getContext().getResources().getDrawable(iconId);
            // Bounds are set to the intrinsic size because a drawable span measures and draws the
            // drawable by its bounds.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }

        public void setTagData(String tagId, int tagType, String text) {
            this.objectText = text;
            this.tagType = tagType;
            this.tagId = tagId;
        }
    }

    public static Drawable getBigTagDrawable(int tagType) {
        // Same type-to-resource mapping as TagObject.getTagDrawable.
        int iconId = R.drawable.icon_topic_green_big;
        if (tagType == 4) {
            iconId = R.drawable.icon_location_green_big;
        } else if (tagType == 2) {
            iconId = R.drawable.icon_tag_green_big;
        }

        Drawable d = BaseApplication.getContext().getResources().getDrawable(iconId);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }

    public static Drawable getTagDrawable(int tagType) {
        // Same type mapping as getBigTagDrawable but with the other set of resources;
        // mixTextWithTags uses this one.
        int iconId = R.drawable.icon_topic_green;
        if (tagType == 4) {
            iconId = R.drawable.icon_location_green;
        } else if (tagType == 2) {
            iconId = R.drawable.icon_tag_green;
        }

        Drawable d = BaseApplication.getContext().getResources().getDrawable(iconId);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }
}
