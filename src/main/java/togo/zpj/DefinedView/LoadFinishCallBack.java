/*
 * Callback that receives one untyped result object when a load completes.
 */
package togo.zpj.DefinedView;

public interface LoadFinishCallBack {
    void loadFinish(Object object);
}
