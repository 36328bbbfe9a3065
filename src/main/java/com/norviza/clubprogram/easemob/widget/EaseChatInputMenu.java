package com.norviza.clubprogram.easemob.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseEmojicon;

import tiantian.liao.app.R;

/**
 * The chat screen's input bar: a text row (voice/keyboard toggle, edit text or press-to-speak button, "more", send),
 * an icon row (voice call, video call, game, gift, photo) and an extend row (dice, finger guess) opened by "more".
 * Every tap goes to the {@link ChatInputMenuListener}, which decides what happens.
 */
public class EaseChatInputMenu extends LinearLayout {

    /** What the host does for each control of the bar. */
    public interface ChatInputMenuListener {
        void onDiceClicked();

        void onFingerClicked();

        void onVideoClicked();

        /** Returns true when the bar may switch to the press-to-speak button. */
        boolean onVoiceBtnClicked();

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        void onTyping(CharSequence s, int start, int before, int count);

        void onSendText(String content);

        void onGiftClicked();

        void onPhotoClicked();

        void onCallClicked();

        void onGameClicked();

        void onEmojiconClicked(EaseEmojicon emojicon);
    }

    /** The text row; the host reads its edit text (focus, keyboard). */
    public static class PrimaryMenu {
        private final EditText editText;

        PrimaryMenu(EditText editText) {
            this.editText = editText;
        }

        public EditText getEditText() {
            return editText;
        }
    }

    private final PrimaryMenu primaryMenu;
    private final EditText editText;
    private final TextView voiceToggle;
    private final View pressToSpeak;
    private final View sendButton;
    private final View extendContainer;
    private final View freeView;
    private final ImageView voiceCallIcon;
    private final ImageView videoCallIcon;
    private final ImageView gameIcon;
    private ChatInputMenuListener listener;
    private boolean voiceMode;

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
        editText = findViewById(R.id.et_sendmessage);
        primaryMenu = new PrimaryMenu(editText);
        voiceToggle = findViewById(R.id.btn_set_mode_voice);
        pressToSpeak = findViewById(R.id.btn_press_to_speak);
        sendButton = findViewById(R.id.btn_send);
        extendContainer = findViewById(R.id.extend_menu_container);
        freeView = findViewById(R.id.tv_free_chat);
        voiceCallIcon = findViewById(R.id.iv_voice_call);
        videoCallIcon = findViewById(R.id.iv_video_call);
        gameIcon = findViewById(R.id.iv_game);
    }

    /** Wires the controls to the listener (set later by {@link #setChatInputMenuListener}). */
    public void init() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sendButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (listener != null) {
                    listener.onTyping(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                extendContainer.setVisibility(GONE);
            }
        });
        sendButton.setOnClickListener(v -> {
            if (listener != null) {
                String text = editText.getText().toString();
                editText.setText("");
                listener.onSendText(text);
            }
        });
        voiceToggle.setOnClickListener(v -> {
            if (voiceMode) {
                setVoiceMode(false);
            } else if (listener != null && listener.onVoiceBtnClicked()) {
                setVoiceMode(true);
            }
        });
        pressToSpeak.setOnTouchListener((v, event) -> listener != null && listener.onPressToSpeakBtnTouch(v, event));
        findViewById(R.id.btn_more).setOnClickListener(v -> {
            boolean open = extendContainer.getVisibility() != VISIBLE;
            if (open) {
                hideKeyboard();
            }
            extendContainer.setVisibility(open ? VISIBLE : GONE);
        });
        voiceCallIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCallClicked();
            }
        });
        videoCallIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onVideoClicked();
            }
        });
        gameIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onGameClicked();
            }
        });
        findViewById(R.id.tv_gift).setOnClickListener(v -> {
            if (listener != null) {
                listener.onGiftClicked();
            }
        });
        findViewById(R.id.tv_photo).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPhotoClicked();
            }
        });
        findViewById(R.id.tv_dice).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDiceClicked();
            }
        });
        findViewById(R.id.tv_finger).setOnClickListener(v -> {
            if (listener != null) {
                listener.onFingerClicked();
            }
        });
        // the expression entry of the extend row opens its expressions; the one tapped is sent
        ViewGroup emojiMenu = findViewById(R.id.emoji_menu_container);
        findViewById(R.id.tv_emoji).setOnClickListener(v -> emojiMenu.setVisibility(emojiMenu.getVisibility() == VISIBLE ? GONE : VISIBLE));
        for (int i = 0; i < emojiMenu.getChildCount(); i++) {
            emojiMenu.getChildAt(i).setOnClickListener(v -> {
                emojiMenu.setVisibility(GONE);
                if (listener != null) {
                    listener.onEmojiconClicked(new EaseEmojicon((String) v.getTag(), v.getContentDescription().toString()));
                }
            });
        }
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public PrimaryMenu getPrimaryMenu() {
        return primaryMenu;
    }

    /** Calls, video and games exist only in single chats (chatType 1); other chat types hide their icons. */
    public void setupChatType(int chatType, String to) {
        int visibility = chatType == 1 ? VISIBLE : GONE;
        voiceCallIcon.setVisibility(visibility);
        videoCallIcon.setVisibility(visibility);
        gameIcon.setVisibility(visibility);
    }

    /** Shows or hides the free-chat strip above the text row. */
    public void setFreeViewShow(boolean show) {
        freeView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * {@code true} disables the bar (closing the extend row), {@code false} enables it. {@code part} is 1 (the whole
     * bar) at every call.
     */
    public void setInputDisabled(boolean disabled, int part) {
        setEnabledDeep(this, !disabled);
        if (disabled) {
            extendContainer.setVisibility(GONE);
        }
    }

    private static void setEnabledDeep(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledDeep(group.getChildAt(i), enabled);
            }
        }
    }

    public void setVoiceIcon(int res) {
        setIcon(voiceCallIcon, res);
    }

    /** -1 hides the icon. */
    public void setVideoIcon(int res) {
        setIcon(videoCallIcon, res);
    }

    /** -1 hides the icon. */
    public void setGameIcon(int res) {
        setIcon(gameIcon, res);
    }

    private static void setIcon(ImageView icon, int res) {
        if (res == -1) {
            icon.setVisibility(GONE);
        } else {
            icon.setImageResource(res);
            icon.setVisibility(VISIBLE);
        }
    }

    public void hideExtendMenuContainer() {
        extendContainer.setVisibility(GONE);
    }

    /** Closes the extend row and the keyboard. */
    public void hideMenu() {
        hideExtendMenuContainer();
        hideKeyboard();
    }

    /** Closes an open extend row and returns false; returns true when nothing was open (the host may leave). */
    public boolean onBackPressed() {
        if (extendContainer.getVisibility() == VISIBLE) {
            extendContainer.setVisibility(GONE);
            return false;
        }
        return true;
    }

    private void setVoiceMode(boolean voice) {
        voiceMode = voice;
        voiceToggle.setText(voice ? R.string.ease_button_keyboard : R.string.ease_button_voice);
        editText.setVisibility(voice ? GONE : VISIBLE);
        pressToSpeak.setVisibility(voice ? VISIBLE : GONE);
        sendButton.setVisibility(!voice && editText.length() > 0 ? VISIBLE : GONE);
        if (voice) {
            hideMenu();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
