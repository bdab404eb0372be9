(ns backtype.storm.command.dev-zookeeper
  (:require [backtype.storm.config :refer [read-config]]
            [clojure.java.io :as io])
  (:import [org.apache.zookeeper.server ServerCnxnFactory ZooKeeperServer]))

(defn -main
  "Starts a ZooKeeper server in this process, on the port and with its data in the folder that the
  settings give, the folder emptied first; runs until stopped."
  []
  (let [conf (read-config)
        port (int (conf "zookeeper.port"))
        dir (io/file (str (conf "zookeeper.dir")))]
    (doseq [f (reverse (rest (file-seq dir)))] (io/delete-file f))
    (.mkdirs dir)
    (.startup (ServerCnxnFactory/createFactory port 64) (ZooKeeperServer. dir dir 2000))
    (println "ZooKeeper listening on port" port "with its data in" (.getPath dir))
    @(promise)))
