package stubs.hive;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Properties;

import org.apache.hadoop.hive.common.LogUtils;
import org.apache.hadoop.hive.common.ServerUtils;
import org.apache.hadoop.hive.conf.HiveConf;
import org.apache.hadoop.hive.service.HiveServer;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;

/**
 * Stands in for Hive's own "hive --service hiveserver" launch script: hosts the real HiveServer1
 * (org.apache.hadoop.hive.service.HiveServer, hive-service 0.13.1) on Java 17. It does what
 * HiveServer.main does (same options: -p port, --hiveconf k=v, worker threads), except that it
 * listens on the loopback address only, and it first makes DataNucleus 3.2 able to run on this JVM.
 * Jobs run inside this process through {@link InProcessClientProtocolProvider}.
 */
public final class HiveServerHost
{
    public static void main(String[] args) throws Exception
    {
        // DataNucleus 3.2 reads "17.0.x" as older than 1.3 and then maps no Java types. This must run
        // before any DataNucleus class loads; -Djava.version does not help, the JVM overwrites it.
        System.setProperty("java.version", "1.8.0_17");

        HiveServer.HiveServerCli cli = new HiveServer.HiveServerCli();
        cli.parse(args);
        Properties hiveconf = cli.addHiveconfToSystemProperties();
        LogUtils.initHiveLog4j();

        HiveConf conf = new HiveConf(HiveServer.HiveServerHandler.class);
        ServerUtils.cleanUpScratchDir(conf);
        for (Map.Entry<Object, Object> item : hiveconf.entrySet())
        {
            conf.set((String) item.getKey(), (String) item.getValue());
        }

        TServerSocket socket = new TServerSocket(
            new InetSocketAddress(InetAddress.getLoopbackAddress(), cli.port), 0);
        TThreadPoolServer.Args serverArgs = new TThreadPoolServer.Args(socket)
            .processorFactory(new HiveServer.ThriftHiveProcessorFactory(null, conf))
            .protocolFactory(new TBinaryProtocol.Factory())
            .minWorkerThreads(cli.minWorkerThreads)
            .maxWorkerThreads(cli.maxWorkerThreads);
        new TThreadPoolServer(serverArgs).serve();
    }
}
