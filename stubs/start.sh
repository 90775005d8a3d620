#!/bin/sh
# 启动：先起两个替身服务器（stubs/NewsServer.java 新闻服务器 18080，stubs/MessageServer.java 消息推送服务器 18090），
# 再在 Robolectric 里运行 DnsTwitter_package4（StartApp），屏幕存到 target/screen.png，最后停掉替身。
cd "$(dirname "$0")/.." || exit 1
java -Dfile.encoding=UTF-8 stubs/NewsServer.java 18080 & news=$!
java -Dfile.encoding=UTF-8 stubs/MessageServer.java 18090 & msg=$!
for port in 18080 18090; do
	i=0
	until bash -c "exec 3<>/dev/tcp/127.0.0.1/$port" 2>/dev/null || [ $i -ge 300 ]; do sleep 0.1; i=$((i+1)); done
done
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
rc=$?
kill $news $msg 2>/dev/null
exit $rc
