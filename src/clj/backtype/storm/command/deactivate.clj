(ns backtype.storm.command.deactivate
  (:require [backtype.storm.client :refer [exit-on-error request]]))

(defn -main [name]
  (exit-on-error (request {:op :deactivate :name name}))
  (println "Deactivated topology:" name))
