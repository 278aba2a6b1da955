/*
 * Declares one callback that receives an int theme index.
 */
package garvetia;

interface ThemeChangeListener {
    void onThemeChanged(int themeIndex);
}
