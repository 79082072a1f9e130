package ssa;

/**
 * Receives the HotStandby and load-balancing events that a connection reads from the server.
 */
public interface SSA_ROLECHANGE
{
	void role_change(int new_role);
	void new_read_level(long read_level);
	void new_connection_properties(s_PropContainer props, s_Dbc dbc);
	void rebalance(boolean rebalance);
	void new_spoke_id(int spoke_id);
	void new_connectstrings(String[] connect_strings);
	void set_disconnect();
	void fall_to_primary();
}
