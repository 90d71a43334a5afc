// Stand-in for the drama SDK's (DJX) data service: lists, paging, search and categories computed
// from the stand-in catalogue (DJXStore), watch history, favourites, episode locks, and the user
// sign-in sync. Pages are 1-based. Callbacks arrive on the main thread.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXEpisodeStatus;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXOthers;

import java.util.List;

public interface IDJXService {
    interface IDJXCallback<T> {
        void onSuccess(T data, DJXOthers others);

        void onError(DJXError error);
    }

    /** All dramas, most favourited first. */
    void requestAllDramaByRecommend(int page, int count, IDJXCallback<? super List<DJXDrama>> callback);

    /** All dramas, newest (highest id) first when newestFirst. */
    void requestAllDrama(int page, int count, boolean newestFirst, IDJXCallback<? super List<DJXDrama>> callback);

    /** The dramas of one category; order 1 puts the most favourited first, else catalogue order. */
    void requestDramaByCategory(String category, int page, int count, int order, IDJXCallback<? super List<DJXDrama>> callback);

    void requestDrama(List<Long> ids, IDJXCallback<? super List<DJXDrama>> callback);

    void requestDramaCategoryList(IDJXCallback<? super List<String>> callback);

    /** fuzzy: the query may match the title, description or category; else the title only. */
    void searchDrama(String query, boolean fuzzy, int page, int count, IDJXCallback<? super List<DJXDrama>> callback);

    /** Watched dramas, last watched first, with the episode reached (index) and actionTime. */
    void getDramaHistory(int page, int count, IDJXCallback<? super List<DJXDrama>> callback);

    /** Favourite dramas, last added first, with favoriteTime. */
    void getFavorList(int page, int count, IDJXCallback<? super List<DJXDrama>> callback);

    /** Clears the watch history; answers the (empty) history. */
    void clearDramaHistory(IDJXCallback<? super List<DJXDrama>> callback);

    void favorDrama(long dramaId, int index, boolean favor, IDJXCallback<? super Boolean> callback);

    /** The lock state of each episode: the first freeSet are free, the rest locked until unlocked. */
    void getEpisodesStatus(long dramaId, int freeSet, IDJXCallback<? super List<DJXEpisodeStatus>> callback);

    void login(String userId, IDJXCallback<? super Boolean> callback);

    void logout(IDJXCallback<? super Boolean> callback);

    boolean isLogin();
}
