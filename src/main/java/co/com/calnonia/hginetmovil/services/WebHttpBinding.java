/*
 * Declares an empty public class with no fields, methods or constructors of its own.
 */
package co.com.calnonia.hginetmovil.services;

public class WebHttpBinding
{
}
