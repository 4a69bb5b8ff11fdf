/*
 * Wires the top-right menu of the map screen. Most buttons first call toggleSelected, which runs
 * the menu's zoom animation, and then report to a PanelListener or open a dialog fragment. The
 * toggled field keeps the menu state returned by ScaleAnimations.toggleZoom, and handleBackPress
 * uses it to close the menu. The wish button also has a hold gesture, in which a runnable posted
 * on the screen handler fires onExtraAction after the delay. The listeners are attached only in
 * bindAllButtons.
 */
package com.ixrenia.notebook.simiverse.activity;

import android.view.MotionEvent;
import android.view.View;

import com.ixrenia.notebook.common.GlobalState;
import com.ixrenia.notebook.simiverse.fragment.ButlerChatFragment;
import com.ixrenia.notebook.simiverse.fragment.MyMapRecordFragment;
import com.ixrenia.notebook.simiverse.fragment.NoteMessageFragment;
import com.ixrenia.notebook.simiverse.fragment.SimiverseCommonDialog;
import com.ixrenia.notebook.simiverse.model.MapNoteMessage;
import com.ixrenia.notebook.simiverse.model.UserMapData;
import com.ixrenia.notebook.simiverse.util.ScaleAnimations;

public class SimiversePanelController {
    /**
     * The press must be held for 5000 ms before the long-press action fires.
     */
    private static final long LONG_PRESS_DELAY_MS = 5000L;
    private final SimiverseScope screen;
    private final PanelListener listener;
    /**
     * Holds the state last returned by toggleZoom; it is fed back into the next toggle and read by
     * handleBackPress.
     */
    private boolean toggled;
    /**
     * Set by the runnable and cleared on each ACTION_DOWN; it decides whether ACTION_UP is
     * consumed.
     */
    private boolean longPressFired;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressFired = true;
            listener.onExtraAction();
        }
    };

    public interface PanelListener {
        void onLocate();

        void onRefresh();

        void onHoldAction();

        void onExtraAction();

        void onRecordOpened(UserMapData data);

        void onRecordDeleted(UserMapData data);

        void onNoteClosed();
    }

    public SimiversePanelController(SimiverseScope screen, PanelListener listener) {
        this.screen = screen;
        this.listener = listener;
    }

    /**
     * The same view has both a click and a touch listener. Example: a release after 2 s removes
     * the pending runnable, ACTION_UP returns false, and the click calls onHoldAction. A release
     * after 6 s finds that onExtraAction has already run, so ACTION_UP returns true and Android
     * does not perform the click.
     */
    private void bindHoldButton() {
        screen.binding.includeTopRightMenu.loMapOperationLingyinWish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelected();
                listener.onHoldAction();
            }
        });
        screen.binding.includeTopRightMenu.loMapOperationLingyinWish.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    longPressFired = false;
                    screen.handler.postDelayed(longPressRunnable, LONG_PRESS_DELAY_MS);
                    // Returning false on ACTION_DOWN lets the view keep handling the gesture so a
                    // normal click can still happen.
                    return false;
                }
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    screen.handler.removeCallbacks(longPressRunnable);
                    return longPressFired;
                }
                return false;
            }
        });
    }

    private void bindLocateButton() {
        screen.binding.includeTopRightMenu.loMapOperationSimCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelected();
                listener.onRefresh();
            }
        });
    }

    private void bindPrimaryButton() {
        screen.binding.includeTopRightMenu.loMapOperationPet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelected();
                listener.onLocate();
            }
        });
    }

    private void bindRecordButton() {
        screen.binding.includeTopRightMenu.loMapOperationRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelected();
                // The record dialog's open and delete callbacks are passed straight to the panel
                // listener.
                MyMapRecordFragment.show5(screen.fragmentManager(), new MyMapRecordFragment.OnRecordListener() {
                    @Override
                    public void onRecordOpened(UserMapData data) {
                        listener.onRecordOpened(data);
                    }

                    @Override
                    public void onRecordDeleted(UserMapData data) {
                        listener.onRecordDeleted(data);
                    }
                });
            }
        });
    }

    private void bindNoteButton() {
        screen.binding.includeTopRightMenu.loMapMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelected();
                // Of the dialog callbacks, only onListRefreshing is forwarded, and it is reported
                // as onNoteClosed.
                NoteMessageFragment.showDialog(screen.fragmentManager(), new NoteMessageFragment.MessageListener() {

                    @Override
                    public void onListRefreshing() {
                        listener.onNoteClosed();
                    }

                    @Override
                    public void onMessageClick(MapNoteMessage message) {
                    }

                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onMessageRemoved(MapNoteMessage message) {

                    }

                });
            }
        });
    }

    private void bindChatButton() {
        // The chat button is visible only when GlobalState.innerController is non-null and
        // chatAIShow is 1. The click listener is attached in either case.
        if (GlobalState.innerController != null && GlobalState.innerController.chatAIShow == 1) {
            screen.binding.includeTopRightMenu.loMapButter.setVisibility(View.VISIBLE);
        } else {
            screen.binding.includeTopRightMenu.loMapButter.setVisibility(View.GONE);
        }
        screen.binding.includeTopRightMenu.loMapButter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelected();
                ButlerChatFragment.show3(screen.fragmentManager(), () -> {

                });
            }
        });
    }

    private void bindHintButton() {
        screen.binding.includeTopRightMenu.loMapOperationGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelected();
                SimiverseCommonDialog.show6(screen.fragmentManager(), 1, "小简提醒", "属于你自己的简家马上要上线了，具体内容你可以先跟管家小熙了解一下哦～", "知道了", null, null);
            }
        });
    }

    /**
     * Passes the current state in and keeps the returned one, so repeated calls alternate the
     * menu.
     */
    private void toggleSelected() {
        toggled = ScaleAnimations.toggleZoom(screen.binding.includeTopRightMenu.rootLayout, toggled);
    }

    public void bindAllButtons() {
        // The more-menu icon and the menu root both only toggle the menu.
        screen.binding.ivMoreMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelected();
            }
        });
        screen.binding.includeTopRightMenu.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelected();
            }
        });
        bindNoteButton();
        bindRecordButton();
        bindHintButton();
        bindHoldButton();
        bindLocateButton();
        bindPrimaryButton();
        bindChatButton();
    }

    /**
     * When the menu is open, it collapses the menu and returns true to consume the back press.
     * Otherwise it returns false so normal back handling continues.
     */
    public boolean handleBackPress() {
        boolean shown = toggled;
        if (!shown) {
            return false;
        }
        toggleSelected();
        return true;
    }
}
