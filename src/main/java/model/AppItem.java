/*
 * Row data for the installed-app list. The all-args constructor takes the fields in declared
 * order, ending with the white, play, black and ongoing flags.
 */
package model;

import android.graphics.drawable.Drawable;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * One user app of the list, with its flags. Lombok names the boolean getters isWhite(), isPlay(),
 * isBlack() and isOngoing().
 */
@Getter
@AllArgsConstructor
public class AppItem {
    public String appName;
    public String packageName;
    public Drawable icon;
    public boolean isWhite;
    public boolean isPlay;
    public boolean isBlack;
    public boolean ongoing;
}
