/*
 * Blocks emoji and caps the length of an EditText through one TextWatcher, which every constructor
 * registers. Before each change the watcher saves the text and the cursor position. After an
 * insertion of two or more chars, it scans only the inserted span with containsEmoji and, on a
 * hit, puts back the saved text. After each change it measures the text in GBK bytes and, once
 * over the limit, deletes text before the cursor. The two warning toasts share timestamps, so at
 * most one shows per second.
 */
package com.cydafen.dingxin.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

/**
 * ContainsEmojiEditText EditText中是否包含emoji表情，屏蔽掉输入的emoji表情
 */
public class ContainsEmojiEditText extends EditText {
	private Context mContext;
	/**
	 * Limit in GBK bytes. GBK takes two bytes per Chinese character and one per ASCII character,
	 * so this allows about 30 Chinese or 60 ASCII characters.
	 */
	private final int MAX_BYTE = 60;
	private final int charMaxNum = 10;
	public ContainsEmojiEditText(Context context) {
		super(context);
		mContext = context;
		initEditText();
	} 
	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initEditText();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initEditText();
	}
	
	private void initEditText() {
		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// resetText = true 避免陷入死循环
				if (!resetText) {
					// 一次输入两个及两个以上字符时才检查表情
					if (count >= 2) {
						CharSequence input;
						try{
							// Takes just the inserted span, starting at the cursor recorded in
							// beforeTextChanged. For example, with "ab" and the cursor at 2,
							// pasting "xy" gives cursorPos 2 and length 4; since 2+2>=4, input is
							// "xy". A cursor at or past the end falls back to the whole text, and
							// so does any exception.
							if (cursorPos < s.length()){
								if (cursorPos + count >= s.length()) {
									input = s.subSequence(cursorPos, s.length());
								} else {
									input = s.subSequence(cursorPos, cursorPos + count);
								}
							}else{
								input=s;
							}
						}catch (Exception e){
							input=s;
						}
						// Updating SHOW_TIME as well keeps the length-limit toast quiet for the
						// same second.
						if (containsEmoji(input.toString())){
							long currTiem = System.currentTimeMillis();
							if (currTiem - SHOW_EMJ_TIME > 1000) {
								Toast.makeText(getContext().getApplicationContext(), "亲，不支持输入表情哦！", Toast.LENGTH_SHORT).show();
								SHOW_EMJ_TIME = currTiem;
								SHOW_TIME = currTiem;
							}

							// Set before setText so that the watcher calls fired by that setText
							// skip both the snapshot and the check. The nested onTextChanged then
							// clears the flag in its else branch.
							resetText = true;
							// 是表情符号就将文本还原为输入表情符号之前的内容
							setText(inputAfterText);
							CharSequence text = getText();
							if (text instanceof Spannable){
								Spannable spanText = (Spannable)text;
								// 设置光标在最后
								Selection.setSelection(spanText, text.length());
							}
						}
					}
				}else {
					resetText = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Skipped during a reset, so the text from before the emoji is kept.
				if (!resetText) {
					// 获取当前光标位置
					cursorPos = getSelectionEnd();
					// 这里用s.toString()而不直接用s是因为如果用s，
					// 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
					// inputAfterText也就改变了，那么表情过滤就失败了
					inputAfterText = s.toString();
				}
				// Kept as the sequence itself rather than a string copy, unlike inputAfterText, so
				// afterTextChanged reads the edited text through it.
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = getSelectionStart();
				editEnd = getSelectionEnd();
				try {
					byte[] bytes = temp.toString().getBytes("GBK");
					// For example, 31 Chinese characters encode to 62 bytes, which is over 60.
					if (bytes.length > MAX_BYTE) {
						long currTime = System.currentTimeMillis();
						if (currTime - SHOW_TIME > 1000) {
							Toast.makeText(getContext().getApplicationContext(),
									"你输入的字数已经超过了限制！",
									Toast.LENGTH_SHORT).show();
							SHOW_TIME = currTime;
						}
					// Removes from one before the selection start to the selection end, which is
					// the character just before the cursor when nothing is selected. setText(s)
					// then runs the watcher again, so the check repeats on the shortened text.
					// With the cursor at 0 the start index is -1, and that exception goes to the
					// general catch.
					s.delete(editStart -1, editEnd);
					int tempSelection = editStart;
						setText(s);
					setSelection(tempSelection);
				}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
			}

		});
	}

	  /** 
     * 检测是否有emoji字符 
     * 
     * @param source 
     * @return 含有则返回true 
     */  
    public static boolean containsEmoji(String source) {  
        // Returns true at the first char for which isEmojiCharacter is false. An empty string
        // returns false.
        int len = source.length();  
        boolean isEmoji = false;  
        for (int i = 0; i < len; i++) {  
            char codePoint = source.charAt(i);  
            if (!isEmojiCharacter(codePoint)) {  
                //判断到了这里表明，确认有表情字符  
                return true;  
            }  
        }  
        return isEmoji;  
    } 
    
    /**
     * Returns true for allowed chars, not for emoji. A char never exceeds 0xFFFF, so the last
     * range never matches. Both surrogate halves (0xD800–0xDFFF) therefore fail, which flags every
     * character outside the basic plane. Other control codes, 0xFFFE and 0xFFFF fail too; 'a'
     * (0x61) passes.
     */
    private static boolean isEmojiCharacter(char codePoint) {  
        return (codePoint == 0x0) ||  
                (codePoint == 0x9) ||                            // horizontal tab, '\t'  
                (codePoint == 0xA) ||                            // new line, '\n'  
                (codePoint == 0xD) ||                            // carriage return, '\r'  
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||  
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))||  
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));  
    }  

    private CharSequence temp;
	private int editStart;
	private int editEnd;
	
	/**
	 * Time in ms of the last emoji toast; 0 lets the first warning show at once.
	 */
	private long SHOW_EMJ_TIME = 0;
	/**
	 * Time of the last length-limit toast; the emoji branch also updates it.
	 */
	private long SHOW_TIME = 0;
	
    private int cursorPos;// 输入表情前的光标位置
    private String inputAfterText;// 输入表情前EditText中的文本
    private boolean resetText;// 是否重置了EditText的内容
}
