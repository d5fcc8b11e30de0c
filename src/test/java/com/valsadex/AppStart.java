/*
 * Drives the app the way a user first meets it and prints each screen to standard output as an
 * indented text tree. start() launches MainActivity and builds the welcome page it started. It
 * jumps the welcome page's guide pager to its last page, presses btn_epx and hands the welcome
 * page's result back to the main activity. It then visits every main tab in turn and lets each
 * tab's requests finish before printing it. The print helpers walk the view tree depth first and
 * show only text a user could see.
 */
package com.valsadex;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valsadex.base.Fragment2Activity;

import org.junit.Test;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The README's start command: the app from its launcher, through the welcome page to the main screen. */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity main = launch();
        // next takes the oldest unconsumed intent that main started, which here is expected to be
        // the welcome page.
        Fragment2Activity welcome = next(main);
        print("Welcome page", welcome.getWindow().getDecorView());
        ViewPager guide = welcome.findViewById(R.id.mViewPager);
        // getCount() - 1 is the index of the last guide page, which is where btn_epx is pressed.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        print("Welcome page, last guide page", welcome.getWindow().getDecorView());
        welcome.findViewById(R.id.btn_epx).performClick();
        returnResult(main, welcome);
        ViewPager pager = main.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Passing false turns off smooth scrolling, so the pager lands on tab i at once
            // instead of animating there.
            pager.setCurrentItem(i, false);
            settle();
            print("Main screen, tab " + (i + 1), main.getWindow().getDecorView());
        }
    }

    /** Lets the pages' requests come back. */
    private static void settle() throws InterruptedException {
        // Fifty rounds advance the looper clock by 1 s in all and also sleep about 1 s of real
        // time. Answers arriving on network threads therefore get posted and then run.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static void print(String title, View root) {
        System.out.println("===== " + title);
        print(root, "");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped with its whole subtree. A view whose isShown is
        // false is skipped too, unless it has no parent, which keeps a parentless root.
        if (view.getVisibility() != View.VISIBLE || !view.isShown() && view.getParent() != null) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println(indent + "[" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Selected views get a trailing asterisk. Newlines are flattened so that each view
            // stays on one output line.
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " ") + (view.isSelected() ? " *" : ""));
        }
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                // A ViewPager keeps neighbouring pages laid out beside the current one. Only the
                // child whose left edge sits at the pager's scroll offset is the page on screen,
                // so the others are left out.
                if (child.getLeft() - pager.getScrollX() == 0) {
                    print(child, indent + "  ");
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
