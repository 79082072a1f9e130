/*
 * Declares the connection operations a caller needs: connecting, disconnecting, ending
 * transactions, passing XA transaction ids, allocating statements and reading connection
 * properties, plus queries about what the connection supports. n_Dbc implements it through native
 * calls.
 */
package ssa;

import java.io.PrintWriter;

public interface SSA_DBC
{
	void Connect(int min_tf_level, int tc_level) throws SsaException;
	void ConnectWithCredentials(byte[] credentials, int min_tf_level) throws SsaException;
	void Disconnect() throws SsaException;
	void BreakConnect();
	/**
	 * In n_Dbc an empty result comes back as null.
	 */
	byte[] EndTran(int completion) throws SsaException;
	void JoinXid(byte[] xid) throws SsaException;
	void SuspendXid(byte[] xid) throws SsaException;
	void ResumeXid(byte[] xid) throws SsaException;
	void SendXid(byte[] xid) throws SsaException;
	SSA_STMT AllocStmt() throws SsaException;
	SSA_PROP GetConnectPropertyList() throws SsaException;
	void setLogWriter(PrintWriter out);
	boolean isRPCConnection();
	boolean supp_exec_batch();
	void set_role_change_callback(SSA_ROLECHANGE callback);
	void set_prop_change_callback(SSA_ROLECHANGE callback);
	int getRole();
	s_PropContainer get_propsout();
	int get_spoke_id();
	void set_connect_strings(String[] connect_strings);
	void setXid(byte[] xid) throws SsaException;
	boolean isUTF8();
	void setAutoCommit(boolean ac) throws SsaException;
	byte[] getCredentials();
	byte[] getPublicKey();
}
