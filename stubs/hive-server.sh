#!/usr/bin/env bash
# Starts or stops the real HiveServer1 (stubs.hive.HiveServerHost) on 127.0.0.1.
#   bash stubs/hive-server.sh start|stop
# Needs both builds first:  mvn -q -B package -DskipTests   and   mvn -q -B -f stubs/pom.xml package
# Settings: HIVE_PORT (default 10000), HIVE_WORK_DIR (default stubs/hive-work: metastore,
# warehouse, scratch and logs), HIVE_START_WAIT (seconds, default 30).
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
PORT=${HIVE_PORT:-10000}
WORK=${HIVE_WORK_DIR:-$ROOT/stubs/hive-work}
PID_FILE=$WORK/hive-server.pid
LOG=$WORK/hive-server.out

listening() { ss -ltn "sport = :$PORT" | grep -q LISTEN; }

case "${1:-}" in
  start)
    for f in "$ROOT/stubs/target/stubs.jar" "$ROOT/target/backend.jar"; do
      [ -f "$f" ] || { echo "missing $f: build first" >&2; exit 1; }
    done
    if [ -f "$PID_FILE" ] && kill -0 "$(cat "$PID_FILE")" 2>/dev/null; then
      echo "HiveServer1 already running (pid $(cat "$PID_FILE"))"; exit 0
    fi
    listening && { echo "port $PORT is already in use" >&2; exit 1; }
    mkdir -p "$WORK/conf" "$WORK/logs"
    cat > "$WORK/conf/hive-site.xml" <<XML
<?xml version="1.0"?>
<configuration>
  <property><name>mapreduce.framework.name</name><value>inproc</value></property>
  <property><name>hive.auto.convert.join</name><value>false</value></property>
  <property><name>javax.jdo.option.ConnectionURL</name><value>jdbc:derby:;databaseName=$WORK/metastore_db;create=true</value></property>
  <property><name>hive.metastore.schema.verification</name><value>false</value></property>
  <property><name>datanucleus.autoCreateSchema</name><value>true</value></property>
  <property><name>hive.metastore.warehouse.dir</name><value>$WORK/warehouse</value></property>
  <property><name>hive.exec.scratchdir</name><value>$WORK/scratch</value></property>
  <property><name>hive.exec.local.scratchdir</name><value>$WORK/local-scratch</value></property>
  <property><name>hadoop.tmp.dir</name><value>$WORK/hadoop-tmp</value></property>
  <property><name>hive.querylog.location</name><value>$WORK/querylog</value></property>
  <property><name>hive.downloaded.resources.dir</name><value>$WORK/resources</value></property>
</configuration>
XML
    # Runs from the repository root, so a relative LOAD DATA LOCAL INPATH is read from there.
    cd "$ROOT"
    CP="$WORK/conf:$ROOT/stubs/target/stubs.jar:$ROOT/stubs/target/lib/*:$ROOT/target/backend.jar:$ROOT/target/lib/*"
    nohup java -Dhive.log.dir="$WORK/logs" -Dderby.stream.error.file="$WORK/logs/derby.log" \
      -cp "$CP" stubs.hive.HiveServerHost -p "$PORT" > "$LOG" 2>&1 < /dev/null &
    echo $! > "$PID_FILE"
    for ((i = 0; i < ${HIVE_START_WAIT:-30} * 5; i++)); do
      if listening; then echo "HiveServer1 listening on 127.0.0.1:$PORT (pid $(cat "$PID_FILE"))"; exit 0; fi
      kill -0 "$(cat "$PID_FILE")" 2>/dev/null || break
      sleep 0.2
    done
    echo "HiveServer1 did not start; last lines of $LOG and hive.log:" >&2
    tail -n 30 "$LOG" "$WORK/logs/hive.log" >&2 2>/dev/null || true
    kill "$(cat "$PID_FILE")" 2>/dev/null || true
    rm -f "$PID_FILE"
    exit 1
    ;;
  stop)
    [ -f "$PID_FILE" ] || { echo "HiveServer1 not running"; exit 0; }
    PID=$(cat "$PID_FILE")
    kill "$PID" 2>/dev/null || true
    for ((i = 0; i < 50; i++)); do kill -0 "$PID" 2>/dev/null || break; sleep 0.2; done
    kill -9 "$PID" 2>/dev/null || true
    rm -f "$PID_FILE"
    echo "HiveServer1 stopped"
    ;;
  *)
    echo "usage: $0 start|stop" >&2; exit 2
    ;;
esac
