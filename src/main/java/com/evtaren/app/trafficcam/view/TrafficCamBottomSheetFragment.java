/*
 * Shows a bottom-sheet dialog that lays its menu buttons into a TableLayout, with as many buttons
 * per row as an integer resource sets. onCreateView resets the row and counter state and then, for
 * each button from bottomButtons, calls startNewRowIfNeeded before adding the button to the
 * current row. The single button posts a ShowMoreAppsEvent on the default EventBus and closes the
 * sheet.
 */
package com.evtaren.app.trafficcam.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.event.ShowMoreAppsEvent;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment for the Bottom Sheet containing the menu buttons, laid out in table rows.
 */
public class TrafficCamBottomSheetFragment extends BottomSheetDialogFragment {

    public TableLayout tableLayout;
    /**
     * This must be positive before startNewRowIfNeeded runs, because i % 0 throws an
     * ArithmeticException.
     */
    public int columnCount = 0;

    /**
     * This holds the row and the running button count between calls of startNewRowIfNeeded during
     * one layout pass.
     */
    public AtomicReference<TableRow> currentRow;
    public AtomicInteger buttonIndex;


    /**
     * The buttons are built anew on each call, so a recreated view never receives a button that
     * already has a parent.
     */
    public Button[] bottomButtons() {
        return new Button[]{
                BottomSheetButton.create(getContext(), R.string.more_apps, R.drawable.ic_apps_black_24dp, this::onMoreAppsClick)
        };
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it must be in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.bottom_sheet, container, false);

        columnCount = getContext().getResources().getInteger(R.integer.bottom_sheet_columns);

        tableLayout = AppHelper.findById(view, R.id.tableLayout);

        // The state is reset on every onCreateView, so a recreated view starts filling from a
        // fresh first row.
        currentRow = new AtomicReference<>();
        buttonIndex = new AtomicInteger(0);

        for (Button button : bottomButtons()) {

            startNewRowIfNeeded();
            currentRow.get().addView(button);
        }

        return view;
    }


    // Starts a new row when there is none yet or the current one is full.
    public final void startNewRowIfNeeded() {
        // The counter counts buttons placed, not rows. With 3 columns and 5 buttons, the indexes 0
        // and 3 open rows, which leaves rows of 3 and 2 buttons.
        int i = buttonIndex.getAndIncrement();
        TableRow tableRow = currentRow.get();

        if (tableRow == null || i % columnCount == 0) {
            tableRow = new TableRow(getContext());
            tableRow.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            tableLayout.addView(tableRow, new TableLayout.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

            currentRow.set(tableRow);
        }
    }

    // Button Listeners
    private void onMoreAppsClick(View v) {
        // The event is posted before dismiss, so subscribers receive it while the sheet is still
        // attached.
        EventBus.getDefault().post(new ShowMoreAppsEvent());

        dismiss();
    }
}
