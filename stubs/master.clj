;; STAND-IN for the cluster's master server, to try and test the commands on one machine. It runs
;; no topologies and commands no machines: it only keeps, in memory, the topologies named on its
;; command line and answers the commands' requests, one EDN form a line each way, on the loopback
;; address at the port that the settings give; uploaded jars go to a new file each in the folder
;; master.upload.dir. Start (README):
;;   java -cp "$CP" clojure.main stubs/master.clj NAME...
(ns master
  (:require [backtype.storm.config :refer [read-config]]
            [clojure.edn :as edn]
            [clojure.java.io :as io])
  (:import [java.io File]
           [java.net InetAddress ServerSocket]
           [java.util Base64]))

(def conf (read-config))

(defn- now [] (System/currentTimeMillis))

(defn- later [secs] (+ (now) (* 1000 (or secs 0))))

(def topologies
  (atom (into (sorted-map) (for [name *command-line-args*]
                             [name {:status "ACTIVE" :workers 1 :started (now)}]))))

(defn- drop-killed [ts]
  (into (sorted-map) (remove (fn [[_ t]] (<= (:kill-at t Long/MAX_VALUE) (now))) ts)))

(defn- status [t]
  (if (< (now) (:rebalancing-until t 0)) "REBALANCING" (:status t)))

(defn- change!
  "Applies f to the topology named name and returns what it becomes."
  [name f]
  (when-not (contains? @topologies name)
    (throw (ex-info (str "no topology named " name) {})))
  (get (swap! topologies update name f) name))

(defmulti handle :op)

(defmethod handle :list [_]
  (vec (for [[name t] @topologies]
         {:name name :status (status t) :workers (:workers t)
          :uptime (quot (- (now) (:started t)) 1000)})))

(defmethod handle :activate [{:keys [name]}] (change! name #(assoc % :status "ACTIVE")))

(defmethod handle :deactivate [{:keys [name]}] (change! name #(assoc % :status "INACTIVE")))

(defmethod handle :kill [{:keys [name wait]}]
  (change! name #(assoc % :status "KILLED" :kill-at (later wait))))

(defmethod handle :rebalance [{:keys [name wait workers executors]}]
  (change! name #(cond-> (assoc % :rebalancing-until (later wait))
                   workers (assoc :workers workers)
                   executors (update :components merge executors))))

(defmethod handle :upload [{:keys [bytes]}]
  (let [dir (doto (io/file (conf "master.upload.dir")) (.mkdirs))
        file (File/createTempFile "upload-" ".jar" dir)]
    (io/copy (.decode (Base64/getDecoder) ^String bytes) file)
    (.getPath file)))

(let [port (conf "master.port")
      loopback (InetAddress/getLoopbackAddress)]
  (with-open [server (ServerSocket. port 50 loopback)]
    (println "Master stand-in listening on" (str (.getHostAddress loopback) ":" port)
             "with topologies" (vec (keys @topologies)))
    (while true
      (with-open [socket (.accept server)]
        (let [req (edn/read-string (.readLine (io/reader socket)))
              reply (try (swap! topologies drop-killed)
                         {:ok (handle req)}
                         (catch Exception e {:error (ex-message e)}))
              out (io/writer socket)]
          (println "Handled" (pr-str (dissoc req :bytes)) "->" (pr-str reply))
          (.write out (str (pr-str reply) "\n"))
          (.flush out))))))
