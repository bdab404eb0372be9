(ns backtype.storm.command.list
  (:require [backtype.storm.client :refer [exit-on-error request]]))

(def ^:private row "%-20s %-12s %-8s %s")

(defn -main []
  (let [topologies (exit-on-error (request {:op :list}))]
    (if (empty? topologies)
      (println "No topologies running.")
      (do (println (format row "NAME" "STATUS" "WORKERS" "UPTIME_SECS"))
          (doseq [{:keys [name status workers uptime]} topologies]
            (println (format row name status workers uptime)))))))
