/*
 * Row callbacks: a tap passes the item; a long press passes an id and the item.
 */
package co.com.calnonia.hginetmovil.adapters;

public interface IListAdapter<T> {
    void onClickedObject(T objeto);
    void onClickedLong(Integer id, T objeto);
}
