package com.ixrenia.notebook.util;

import com.ixrenia.notebook.model.History;

import java.util.List;

public final class HistoryUtils {
    private HistoryUtils() {
    }

    public static boolean hasRecentHistory(List<History> historyList) {
        boolean hasRecentHistory = false;
        if(historyList != null && !historyList.isEmpty()){
            // The threshold is a fixed epoch-millisecond constant, not computed from the current
            // time.
            long sevenDaysAgo = Long.parseLong("1564362000000");

            for(History history : historyList){
                if(history != null && history.date != null){
                    try {
                        // Entries with non-numeric dates are skipped; the result is true as soon
                        // as one date is later than the threshold.
                        if(Long.parseLong(history.date) > sevenDaysAgo){
                            hasRecentHistory = true;
                            break;
                        }
                    }catch (NumberFormatException ignore){

                    }
                }
            }
        }

        return hasRecentHistory;
    }

    /**
     * All five conditions must hold: signed up and history loaded, with no dialog showing, no
     * backup lock and no dialog shown before.
     */
    public static boolean isEligible(boolean hasSignedUp,
                                     boolean historyLoaded,
                                     boolean dialogShowing,
                                     boolean backupLocked,
                                     boolean hasDialogShown) {
        return hasSignedUp
                && historyLoaded
                && !dialogShowing
                && !backupLocked
                && !hasDialogShown;
    }
}
