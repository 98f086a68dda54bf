/*
 * Stand-in for PromptButtonListener of promptlibrary (me.leefeng), which no registry that this
 * build reaches serves: the click callback of a PromptButton.
 */
package me.leefeng.promptlibrary;

public interface PromptButtonListener {
    void onClick(PromptButton button);
}
