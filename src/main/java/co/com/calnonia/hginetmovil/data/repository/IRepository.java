/*
 * Declares table creation and column validation as two separate calls.
 */
package co.com.calnonia.hginetmovil.data.repository;

public interface IRepository {
    void CreateTable();
    void ValidarTabla();
}
