/*
 * Runs XA branches on SolidXAConnection objects built over pooled connections to one SsaServer,
 * where start creates the table xa once. work does the start, insert and end steps for a branch,
 * and the tests then prepare, commit, roll back or recover the branch through its XAResource.
 * count checks each outcome on a separate ordinary connection, so it sees only committed rows.
 * Branches are SolidXid values with format 1 and one-byte ids that differ per test, so recovery
 * and counts never mix them.
 */
package solid.jdbc.xa;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import solid.jdbc.SolidConnectionPoolDataSource;
import ssa.SsaServer;

/** Distributed (XA) transactions through SolidXAConnection, against the server stand-in. */
class XaTest
{
	static SsaServer server;
	static String url;

	@BeforeAll
	static void start() throws Exception
	{
		server = new SsaServer(0, "dba", "secret");
		url = "jdbc:solid://localhost:" + server.getPort();
		try (Connection c = DriverManager.getConnection(url + "/dba/secret"))
		{
			c.createStatement().executeUpdate("CREATE TABLE xa (id INTEGER)");
		}
	}

	@AfterAll
	static void stop() throws Exception
	{
		server.close();
	}

	static SolidXAConnection xa() throws SQLException
	{
		// Each call builds a new data source and pooled connection; the URL carries no user, which
		// is given to getPooledConnection instead.
		return new SolidXAConnection(new SolidConnectionPoolDataSource(url).getPooledConnection("dba", "secret"));
	}

	static int count(int id) throws SQLException
	{
		try (Connection c = DriverManager.getConnection(url + "/dba/secret"))
		{
			// The id is concatenated into the SQL; callers pass small int constants.
			ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM xa WHERE id = " + id);
			rs.next();
			return rs.getInt(1);
		}
	}

	static void work(SolidXAConnection x, Xid xid, int id) throws Exception
	{
		XAResource r = x.getXAResource();
		// TMNOFLAGS opens a new branch; TMSUCCESS ends it as complete, ready for prepare or a
		// one-phase commit.
		r.start(xid, XAResource.TMNOFLAGS);
		x.getConnection().createStatement().executeUpdate("INSERT INTO xa VALUES (" + id + ")");
		r.end(xid, XAResource.TMSUCCESS);
	}

	@Test
	void twoPhaseCommitRollbackAndRecover() throws Exception
	{
		SolidXAConnection x = xa();
		XAResource r = x.getXAResource();
		Xid a = new SolidXid(1, new byte[] { 1 }, new byte[] { 1 });
		work(x, a, 1);
		assertEquals(XAResource.XA_OK, r.prepare(a));
		// A prepared but uncommitted branch is not yet visible to count.
		assertEquals(0, count(1));
		// A second XA connection's recover lists the prepared branch, so prepared branches can be
		// found from other connections; the one found equals a.
		Xid[] found = xa().getXAResource().recover(XAResource.TMSTARTRSCAN);
		assertEquals(1, found.length);
		assertEquals(a, found[0]);
		r.commit(a, false);
		assertEquals(1, count(1));

		Xid b = new SolidXid(1, new byte[] { 2 }, new byte[] { 1 });
		work(x, b, 2);
		r.prepare(b);
		r.rollback(b);
		assertEquals(0, count(2));
		// Once rolled back, the branch is no longer pending, and recover returns none.
		assertEquals(0, r.recover(XAResource.TMSTARTRSCAN).length);

		Xid c = new SolidXid(1, new byte[] { 3 }, new byte[] { 1 });
		work(x, c, 3);
		// With onePhase set to true, commit succeeds without a prepare.
		r.commit(c, true);
		assertEquals(1, count(3));
	}

	@Test
	void unknownBranchesAndResourceManagers() throws Exception
	{
		SolidXAConnection x = xa();
		XAResource r = x.getXAResource();
		Xid e = new SolidXid(1, new byte[] { 5 }, new byte[] { 1 });
		Xid unknown = new SolidXid(1, new byte[] { 6 }, new byte[] { 1 });
		// prepare, commit, rollback and forget on a branch that was never started all fail with
		// XAER_PROTO.
		assertEquals(XAException.XAER_PROTO, assertThrows(XAException.class, () -> r.prepare(unknown)).errorCode);
		// Local work on the same connection, outside any branch, stays uncommitted through the
		// failed calls until its own commit.
		x.getConnection().setAutoCommit(false);
		x.getConnection().createStatement().executeUpdate("INSERT INTO xa VALUES (5)");
		assertEquals(XAException.XAER_PROTO, assertThrows(XAException.class, () -> r.commit(unknown, true)).errorCode);
		assertEquals(XAException.XAER_PROTO, assertThrows(XAException.class, () -> r.rollback(unknown)).errorCode);
		assertEquals(XAException.XAER_PROTO, assertThrows(XAException.class, () -> r.forget(unknown)).errorCode);
		assertEquals(0, count(5));
		x.getConnection().commit();
		assertEquals(1, count(5));

		// Resources on the same server count as the same resource manager; one on a second server
		// does not.
		assertTrue(r.isSameRM(xa().getXAResource()));
		SsaServer other = new SsaServer(0, "dba", "secret");
		SolidConnectionPoolDataSource ds = new SolidConnectionPoolDataSource("jdbc:solid://localhost:" + other.getPort());
		assertFalse(r.isSameRM(new SolidXAConnection(ds.getPooledConnection("dba", "secret")).getXAResource()));
		other.close();
	}

	@Test
	void suspendResumeAndFlags() throws Exception
	{
		SolidXAConnection x = xa();
		XAResource r = x.getXAResource();
		Xid d = new SolidXid(1, new byte[] { 4 }, new byte[] { 1 });
		r.start(d, XAResource.TMNOFLAGS);
		x.getConnection().createStatement().executeUpdate("INSERT INTO xa VALUES (4)");
		// TMSUSPEND followed by TMRESUME continues the same branch, so both inserts commit
		// together and count is 2.
		r.end(d, XAResource.TMSUSPEND);
		r.start(d, XAResource.TMRESUME);
		x.getConnection().createStatement().executeUpdate("INSERT INTO xa VALUES (4)");
		r.end(d, XAResource.TMSUCCESS);
		r.commit(d, true);
		assertEquals(2, count(4));
		// An unsupported flags value passed to start fails with XAER_INVAL.
		assertEquals(XAException.XAER_INVAL, assertThrows(XAException.class, () -> r.start(d, 12345)).errorCode);
	}
}
