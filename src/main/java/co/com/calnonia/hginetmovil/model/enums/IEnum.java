/*
 * Contract shared by the model enums: a numeric id, a lookup from text, and a string form.
 */
package co.com.calnonia.hginetmovil.model.enums;

public interface IEnum {

    int getId();

    IEnum fromString(String codigo);

    String toString();
}
