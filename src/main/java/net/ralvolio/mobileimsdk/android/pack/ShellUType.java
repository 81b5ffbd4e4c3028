/*
 * Maps each kind of shell message to its integer wire code, with request codes 0 to 13 and
 * response codes 50 to 54.
 */
package net.ralvolio.mobileimsdk.android.pack;

public enum ShellUType
{
    UNKNOW(-1), Login(0), KeepAlive(1), CommData(2), Logout(3), DataRcv(4), Echo(5), Cmd(6), Push(7), HandShake(8), CmdNew(12), SingleSign(13),
	RespLogin(50), RespKeepAlive(51), RespForError(52), RespEcho(53), RespHandShake(54);
    
    public int val = -1;
    
    private ShellUType(int val)
    {
        this.val = val;
    }
}
