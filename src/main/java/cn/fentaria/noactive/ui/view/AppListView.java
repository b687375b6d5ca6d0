/*
 * Two operations every list view here offers: hiding itself, and showing results for a keyword.
 */
package cn.fentaria.noactive.ui.view;

public interface AppListView {
    void hide();

    void search(String keyword);

}
