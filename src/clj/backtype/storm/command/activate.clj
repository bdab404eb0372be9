(ns backtype.storm.command.activate
  (:require [backtype.storm.client :refer [exit-on-error request]]))

(defn -main [name]
  (exit-on-error (request {:op :activate :name name}))
  (println "Activated topology:" name))
