/*
 * Result of authentication: a JWT string, when the password expires, and an error object.
 */
package co.com.calnonia.hginetmovil.model.webapi;

import co.com.calnonia.hginetmovil.model.Model;

import java.util.Date;

public class AutenticacionRespuesta extends Model {

    public String JwtToken;
    public Date PasswordExpiration;
    public co.com.calnonia.hginetmovil.model.Error Error;
    
}
