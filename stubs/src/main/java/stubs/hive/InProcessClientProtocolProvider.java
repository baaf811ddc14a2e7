package stubs.hive;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.mapred.LocalJobRunner;
import org.apache.hadoop.mapreduce.MRConfig;
import org.apache.hadoop.mapreduce.protocol.ClientProtocol;
import org.apache.hadoop.mapreduce.protocol.ClientProtocolProvider;

/**
 * Stands in for a MapReduce cluster: answers mapreduce.framework.name "inproc" with Hadoop's
 * LocalJobRunner, so Hive runs each job inside the server. With "local" Hive 0.13 would fork
 * "hadoop jar" for every job instead.
 */
public class InProcessClientProtocolProvider extends ClientProtocolProvider
{
    /** The framework name this provider answers. */
    public static final String FRAMEWORK_NAME = "inproc";

    @Override
    public ClientProtocol create(Configuration conf) throws IOException
    {
        if (!FRAMEWORK_NAME.equals(conf.get(MRConfig.FRAMEWORK_NAME)))
        {
            return null;
        }
        // The job itself must see "local", or its reduce waits forever at "reduce > copy".
        conf.set(MRConfig.FRAMEWORK_NAME, MRConfig.LOCAL_FRAMEWORK_NAME);
        return new LocalJobRunner(conf);
    }

    @Override
    public ClientProtocol create(InetSocketAddress addr, Configuration conf)
    {
        // LocalJobRunner uses no socket.
        return null;
    }

    @Override
    public void close(ClientProtocol clientProtocol)
    {
    }
}
