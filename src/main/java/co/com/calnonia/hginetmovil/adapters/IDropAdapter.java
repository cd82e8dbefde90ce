/*
 * Callback that receives a clicked entry together with a text tag.
 */
package co.com.calnonia.hginetmovil.adapters;

public interface IDropAdapter<T> {
        void onEntityClickedObject(String viewClickedInfo, T variables);
        }
